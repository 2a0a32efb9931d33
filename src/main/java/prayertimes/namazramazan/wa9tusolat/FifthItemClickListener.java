/*
 * When an ad is due, stores 5 in the activity's pendingPage and shows the ad without navigating;
 * otherwise it switches straight to tab 2.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

class FifthItemClickListener implements View.OnClickListener {

    final MainActivity activity;

    FifthItemClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.adController.shouldShowAd()) {
            activity.pendingPage = 5;
            activity.adController.showAd();
        } else {
            activity.selectTab(2);
        }
    }
}
