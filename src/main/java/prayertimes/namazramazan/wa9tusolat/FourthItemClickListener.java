/*
 * When an ad is due, stores 4 in the activity's pendingPage and shows the ad without navigating;
 * otherwise it switches straight to tab 1.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

class FourthItemClickListener implements View.OnClickListener {

    final MainActivity activity;

    FourthItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.adController.shouldShowAd()) {
            activity.pendingPage = 4;
            activity.adController.showAd();
        } else {
            activity.selectTab(1);
        }
    }
}
