/*
 * Ends the app from a dialog button: it finishes the activity, then System.exit(0) terminates the
 * whole process.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
        System.exit(0);
    }
}
