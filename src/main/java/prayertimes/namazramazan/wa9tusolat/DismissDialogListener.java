/*
 * Closes the dialog held in the activity's dialog field when a dialog button is clicked, rather
 * than the dialog passed to onClick.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DismissDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.dialog.dismiss();
    }
}
