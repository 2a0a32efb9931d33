/*
 * Handles clicks on the settings screen's notification sound row by calling
 * showNotificationSoundPicker on the fragment's main activity; the clicked view is unused.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.view.View;

class NotificationSoundClickListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;

    NotificationSoundClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.getMainActivity().showNotificationSoundPicker();
    }
}
