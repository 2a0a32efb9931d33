/*
 * Sends the user to the system location-source settings screen when the dialog button is pressed,
 * by starting an activity for the Settings.ACTION_LOCATION_SOURCE_SETTINGS intent.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    LocationSettingsListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
