/*
 * A view click listener whose onClick does nothing, so the attached view reacts to no click.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

    final MainActivity activity;

    NoOpClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {}
}
