/*
 * Handles clicks on the settings screen's convention row by calling showConventionPicker on the
 * fragment's main activity, passing null as the argument.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.view.View;

class ConventionClickListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;

    ConventionClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.getMainActivity().showConventionPicker(null);
    }
}
