/*
 * When an ad is due, stores 10 in the activity's pendingPage and shows the ad; otherwise it calls
 * openPauseScreen on the activity right away.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

class PauseClickListener implements View.OnClickListener {

    final MainActivity activity;

    PauseClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.adController.shouldShowAd()) {
            activity.pendingPage = 10;
            activity.adController.showAd();
        } else {
            activity.openPauseScreen();
        }
    }
}
