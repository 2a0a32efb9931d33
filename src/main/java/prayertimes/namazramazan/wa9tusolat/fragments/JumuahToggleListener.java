/*
 * Click handler for the Jumuah first-call image toggle in the fallback layout. An ImageView has no
 * checked state, so the fragment's jumuahFirstCallEnabled field serves as the state: each click
 * flips it, swaps the on/off drawable, rewrites the details label and stores the new value in
 * preferences.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;
import prayertimes.namazramazan.wa9tusolat.utils.TypefaceUtils;

class JumuahToggleListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;
    final ImageView iv_toggle;
    final TextView jumuah_details;
    final int firstCallMinutes;

    JumuahToggleListener(SettingsFragment settingsFragment, ImageView iv_toggle, TextView jumuah_details, int firstCallMinutes) {
        this.settingsFragment = settingsFragment;
        this.iv_toggle = iv_toggle;
        this.jumuah_details = jumuah_details;
        this.firstCallMinutes = firstCallMinutes;
    }

    @Override
    public void onClick(View v) {
        // The flip must come first; the three steps below all read the new value, so moving this
        // line would leave the image, label and preference one click behind.
        settingsFragment.jumuahFirstCallEnabled = !settingsFragment.jumuahFirstCallEnabled;
        TypefaceUtils.setDrawable(iv_toggle, settingsFragment.jumuahFirstCallEnabled ? R.drawable.switch_compat_on : R.drawable.switch_compat_off);
        jumuah_details.setText(settingsFragment.jumuahFirstCallEnabled ? settingsFragment.getMainActivity().getString(R.string.minutes_before_jumuah, firstCallMinutes) : settingsFragment.getActivity().getString(R.string.jumuah_first_call_disabled));
        Preferences.setJumuahFirstCallEnabled(settingsFragment.getMainActivity(), settingsFragment.jumuahFirstCallEnabled);
    }
}
