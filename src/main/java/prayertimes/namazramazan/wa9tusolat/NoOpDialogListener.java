/*
 * A dialog button listener whose onClick does nothing, so the button keeps only the dialog's own
 * default behaviour.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    NoOpDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
