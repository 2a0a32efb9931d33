/*
 * Click handler for the prayer-notification image toggle in the fallback layout. Because an
 * ImageView carries no checked state, the fragment's notificationsEnabled field is the state: a
 * click flips it, then the drawable, the label and the stored preference are all set from the new
 * value.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;
import prayertimes.namazramazan.wa9tusolat.utils.TypefaceUtils;

class NotificationToggleListener implements View.OnClickListener {

    final SettingsFragment settingsFragment;
    final ImageView iv_on_notification;
    final TextView on_notification_lbl;

    NotificationToggleListener(SettingsFragment settingsFragment, ImageView iv_on_notification, TextView on_notification_lbl) {
        this.settingsFragment = settingsFragment;
        this.iv_on_notification = iv_on_notification;
        this.on_notification_lbl = on_notification_lbl;
    }

    @Override
    public void onClick(View v) {
        // Toggling must come first because the drawable, label and preference below read the field
        // after the flip; for example, false becomes true and all three then show enabled.
        settingsFragment.notificationsEnabled = !settingsFragment.notificationsEnabled;
        TypefaceUtils.setDrawable(iv_on_notification, settingsFragment.notificationsEnabled ? R.drawable.switch_compat_on : R.drawable.switch_compat_off);
        on_notification_lbl.setText(settingsFragment.notificationsEnabled ? R.string.prayer_notification_enabled : R.string.prayer_notification_disabled);
        Preferences.setPrayerNotificationEnabled(settingsFragment.getMainActivity(), settingsFragment.notificationsEnabled);
    }
}
