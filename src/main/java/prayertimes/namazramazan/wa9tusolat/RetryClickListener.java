/*
 * On click, calls reloadLocation(true) on the activity, with no ad check first, unlike the
 * listeners that may show an ad.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final MainActivity activity;

    RetryClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.reloadLocation(true);
    }
}
