/*
 * Handles clicks on the settings screen's Jumuah first-call row by calling
 * showJumuahFirstCallPicker on the fragment's main activity; the clicked view is ignored.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.view.View;

class JumuahCallClickListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;

    JumuahCallClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.getMainActivity().showJumuahFirstCallPicker();
    }
}
