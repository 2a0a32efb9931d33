/*
 * Handles clicks on the settings screen's higher-latitude row by calling showHigherLatitudePicker
 * on the fragment's main activity; the clicked view is ignored.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.view.View;

class HigherLatitudeClickListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;

    HigherLatitudeClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.getMainActivity().showHigherLatitudePicker();
    }
}
