/*
 * Shows a new QiblaFragment through showFragment with true as the second argument, unless an ad is
 * due; then it stores 2 in pendingPage and shows the ad without switching fragments.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

import prayertimes.namazramazan.wa9tusolat.fragments.QiblaFragment;

class ThirdItemClickListener implements View.OnClickListener {

    final MainActivity activity;

    ThirdItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.adController.shouldShowAd()) {
            activity.pendingPage = 2;
            activity.adController.showAd();
        } else {
            activity.showFragment(new QiblaFragment(), true);
        }
    }
}
