/*
 * On click, passes the activity's existing locationRequest to its location controller's request
 * method, with no ad check first.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final MainActivity activity;

    RefreshClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.locationController.request(activity.locationRequest);
    }
}
