/*
 * Opens a new SettingsFragment on click, unless the ad controller says an ad is due; in that case
 * it records 0 in pendingPage and shows the ad without opening anything.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

import prayertimes.namazramazan.wa9tusolat.fragments.SettingsFragment;

class FirstItemClickListener implements View.OnClickListener {

    final MainActivity activity;

    FirstItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.adController.shouldShowAd()) {
            activity.pendingPage = 0;
            activity.adController.showAd();
        } else {
            activity.showFragment(new SettingsFragment());
        }
    }
}
