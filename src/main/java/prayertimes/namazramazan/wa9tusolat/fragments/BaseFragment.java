/*
 * Shared base for the app's fragments: subclasses override the title, location-change and
 * update-mode hooks, whose defaults are 0, a no-op and NONE, and reach the host through
 * getMainActivity. getDisplayRotation reads the screen rotation with getOrientation below Froyo
 * and with getRotation from Froyo on.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.Display;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;

public abstract class BaseFragment extends Fragment {
    public int getTitleResId() {
        return 0;
    }

    public void onLocationChanged(PrayerSettings location) {

    }

    public UpdateMode getUpdateMode() {
        return UpdateMode.NONE;
    }

    public MainActivity getMainActivity() {
        return activity;
    }

    private MainActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host is kept; under any other host the field stays null, so
        // getMainActivity returns null, as it does before attach.
        if (context instanceof MainActivity) {
            this.activity = (MainActivity) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public int getLegacyRotation(Display display) {
        return display.getOrientation();
    }


    public int getDisplayRotation(Display display) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            return getLegacyRotation(display);
        } else {
            return display.getRotation();
        }
    }
}
