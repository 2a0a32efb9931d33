/*
 * Handles clicks on the settings screen's Asr row by forwarding each one to showAsrPicker on the
 * fragment's main activity.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.view.View;

class AsrClickListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;

    AsrClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.getMainActivity().showAsrPicker();
    }
}
