/*
 * When an ad is due, stores 9 in the activity's pendingPage and shows the ad; otherwise it calls
 * openPlayScreen on the activity right away.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

class PlayClickListener implements View.OnClickListener {

    final MainActivity activity;

    PlayClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if(activity.adController.shouldShowAd()) {
            activity.pendingPage = 9;
            activity.adController.showAd();
        } else {
            activity.openPlayScreen();
        }
    }
}
