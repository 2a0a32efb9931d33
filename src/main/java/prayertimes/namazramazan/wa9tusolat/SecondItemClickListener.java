/*
 * Shows a new PrayerTimeFragment through showFragment with false as the second argument, unless an
 * ad is due; then it stores 1 in pendingPage and shows the ad without switching fragments.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

import prayertimes.namazramazan.wa9tusolat.fragments.PrayerTimeFragment;

class SecondItemClickListener implements View.OnClickListener {

    final MainActivity activity;

    SecondItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.adController.shouldShowAd()) {
            activity.pendingPage = 1;
            activity.adController.showAd();
        } else {
            activity.showFragment(new PrayerTimeFragment(), false);
        }
    }
}
