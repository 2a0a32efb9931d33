/*
 * Reacts to the prayer-notification SwitchCompat: on each change it sets the label to the enabled
 * or disabled string and saves the new state in preferences. The switch holds the checked state
 * itself, so the fragment's notificationsEnabled field keeps the value read when the view was
 * built.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.widget.CompoundButton;
import android.widget.TextView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

class NotificationSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsFragment settingsFragment;
    final TextView on_notification_lbl;

    NotificationSwitchListener(SettingsFragment settingsFragment, TextView on_notification_lbl) {
        this.settingsFragment = settingsFragment;
        this.on_notification_lbl = on_notification_lbl;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        on_notification_lbl.setText(isChecked ? R.string.prayer_notification_enabled : R.string.prayer_notification_disabled);
        Preferences.setPrayerNotificationEnabled(settingsFragment.getMainActivity(), isChecked);
    }
}
