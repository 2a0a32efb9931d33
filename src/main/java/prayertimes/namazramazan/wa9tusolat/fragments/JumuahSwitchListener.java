/*
 * Reacts when the Jumuah first-call SwitchCompat is toggled: it rewrites the details label to
 * match the new state and stores that state in preferences. The switch keeps its own checked
 * state, so the fragment's jumuahFirstCallEnabled field is not touched here.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.widget.CompoundButton;
import android.widget.TextView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

class JumuahSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment settingsFragment;
    final TextView jumuah_details;
    /**
     * Minutes read when the view was built; the enabled label keeps showing this value for as long
     * as this listener is attached.
     */
    final int firstCallMinutes;

    JumuahSwitchListener(SettingsFragment settingsFragment, TextView jumuah_details, int firstCallMinutes) {
        this.settingsFragment = settingsFragment;
        this.jumuah_details = jumuah_details;
        this.firstCallMinutes = firstCallMinutes;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        jumuah_details.setText(isChecked ? settingsFragment.getMainActivity().getString(R.string.minutes_before_jumuah, firstCallMinutes) : settingsFragment.getActivity().getString(R.string.jumuah_first_call_disabled));
        Preferences.setJumuahFirstCallEnabled(settingsFragment.getMainActivity(), isChecked);
    }
}
