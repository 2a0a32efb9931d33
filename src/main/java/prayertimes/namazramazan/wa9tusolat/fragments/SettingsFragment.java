/*
 * Builds the settings screen: it inflates a layout, loads the saved choices from Preferences,
 * shows each one as text and wires listeners onto the rows. The two on/off options use
 * SwitchCompat when the main layout inflates, and otherwise use image toggles from a fallback
 * layout, with a different listener class for each kind. The notificationsEnabled and
 * jumuahFirstCallEnabled fields are seeded here and then flipped by the image-toggle listeners.
 * The rows for convention, Asr, higher latitude, notification sound and Jumuah first call only
 * forward their clicks to pickers on the main activity.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.FontStyle;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;
import prayertimes.namazramazan.wa9tusolat.utils.TypefaceUtils;

public class SettingsFragment extends BaseFragment {
    /**
     * On/off state that the image-toggle listeners read and flip, loaded from Preferences in
     * onCreateView. In the SwitchCompat layout, the switches hold the live state instead.
     */
    boolean notificationsEnabled;
    boolean jumuahFirstCallEnabled;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Records which layout was inflated, because the two layouts use different view types
        // under the same toggle ids.
        boolean usesSwitchCompat = true;
        try {
            // Inflating the SwitchCompat layout may throw InflateException; the catch below then
            // retries with the alternative layout.
            view = inflater.inflate(R.layout.fragment_settings, container, false);
        } catch (InflateException e) {
            // Fall back to a layout that uses plain image toggles instead of SwitchCompat
            view = inflater.inflate(R.layout.fragment_settings_alternative, container, false);
            usesSwitchCompat = false;
        }

        RelativeLayout convention_layout = view.findViewById(R.id.lyt_choose_convention);
        RelativeLayout asr_layout = view.findViewById(R.id.lyt_choose_asr);
        RelativeLayout latitude_layout = view.findViewById(R.id.lyt_choose_higher_latitude);
        RelativeLayout notification_sound_layout = view.findViewById(R.id.lyt_choose_notification_sound);
        RelativeLayout first_call_layout = view.findViewById(R.id.lyt_choose_first_call_jumuah);

        TextView prayer_times_lbl = view.findViewById(R.id.lbl_prayer_title);
        TextView prayer_notification_lbl = view.findViewById(R.id.lbl_prayer_notification_title);
        TextView convention_lbl = view.findViewById(R.id.lbl_choose_convention);
        TextView convention_name = view.findViewById(R.id.lbl_choose_convention_details);
        TextView first_call_jumuah_lbl = view.findViewById(R.id.lbl_choose_first_call_jumuah);
        TextView first_call_jumuah_details = view.findViewById(R.id.lbl_choose_first_call_jumuah_details);
        TextView asr_lbl = view.findViewById(R.id.lbl_choose_asr);
        TextView asr_name = view.findViewById(R.id.lbl_choose_asr_details);
        TextView latitude_lbl = view.findViewById(R.id.lbl_choose_higher_latitude);
        TextView latitude_name = view.findViewById(R.id.lbl_choose_higher_latitude_details);
        TextView on_notification_lbl = view.findViewById(R.id.lbl_choose_if_notification);
        TextView notification_sound_lbl = view.findViewById(R.id.lbl_choose_notification_sound);
        TextView notification_sound_details = view.findViewById(R.id.lbl_choose_notification_sound_details);

        // The saved states are read before the toggles are set up, so that their initial look and
        // labels match what is stored.
        notificationsEnabled = Preferences.isPrayerNotificationEnabled(getActivity());
        jumuahFirstCallEnabled = Preferences.isJumuahFirstCallEnabled(getActivity());
        // Read once and handed to both Jumuah listeners, which format their enabled label with it.
        int firstCallMinutes = Preferences.getMinutesBeforeJumuah(getActivity());

        if (usesSwitchCompat) {
            SwitchCompat sc_notification = view.findViewById(R.id.sw_choose_if_notification);
            SwitchCompat sc_first_call = view.findViewById(R.id.sw_choose_if_first_call_jumuah);
            // The initial checked state is applied before the listeners are attached, so these
            // calls do not fire a listener and rewrite the same preferences.
            sc_notification.setChecked(notificationsEnabled);
            sc_first_call.setChecked(jumuahFirstCallEnabled);
            sc_notification.setOnCheckedChangeListener(new NotificationSwitchListener(this, on_notification_lbl));
            sc_first_call.setOnCheckedChangeListener(new JumuahSwitchListener(this, first_call_jumuah_details, firstCallMinutes));
        } else {
            // The alternative layout reuses the switch ids for ImageViews; treating them as
            // ImageViews here relies on usesSwitchCompat being false.
            ImageView iv_on_notification = view.findViewById(R.id.sw_choose_if_notification);
            ImageView iv_first_call = view.findViewById(R.id.sw_choose_if_first_call_jumuah);
            TypefaceUtils.setDrawable(iv_on_notification, notificationsEnabled ? R.drawable.switch_compat_on : R.drawable.switch_compat_off);
            TypefaceUtils.setDrawable(iv_first_call, jumuahFirstCallEnabled ? R.drawable.switch_compat_on : R.drawable.switch_compat_off);
            iv_on_notification.setOnClickListener(new NotificationToggleListener(this, iv_on_notification, on_notification_lbl));
            iv_first_call.setOnClickListener(new JumuahToggleListener(this, iv_first_call, first_call_jumuah_details, firstCallMinutes));
        }

        // Section titles are set in bold, row labels in medium and detail lines in light.
        TypefaceUtils.setTypeface(getActivity(), prayer_times_lbl, FontStyle.BOLD);
        TypefaceUtils.setTypeface(getActivity(), prayer_notification_lbl, FontStyle.BOLD);
        TypefaceUtils.setTypeface(getActivity(), convention_lbl, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), asr_lbl, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), latitude_lbl, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), on_notification_lbl, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), notification_sound_lbl, FontStyle.MEDIUM);
        TypefaceUtils.setTypeface(getActivity(), first_call_jumuah_lbl, FontStyle.MEDIUM);

        TypefaceUtils.setTypeface(getActivity(), convention_name, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), asr_name, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), latitude_name, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), notification_sound_details, FontStyle.LIGHT);
        TypefaceUtils.setTypeface(getActivity(), first_call_jumuah_details, FontStyle.LIGHT);

        // Each automatic flag decides whether its label starts with the automatic text; in
        // automatic mode, an index of -1 below shows that text alone.
        boolean isAutomaticConvention = Preferences.isAutoAuthority(getActivity());
        boolean isAutomaticAsr = Preferences.isAutoMadhab(getActivity());
        boolean isAutomaticLatitude = Preferences.isAutoHighLatitude(getActivity());

        int convention_index = Preferences.getAuthority(getMainActivity());
        int asr_index = Preferences.getMadhab(getMainActivity());
        int latitude_index = Preferences.getHighLatitude(getMainActivity());
        int notification_sound_index = Preferences.getAlertType(getActivity());

        // These two labels repeat the text the listeners set, so the screen opens in the same form
        // a toggle would leave it in.
        first_call_jumuah_details.setText(jumuahFirstCallEnabled ? getMainActivity().getString(R.string.minutes_before_jumuah, firstCallMinutes) : getActivity().getString(R.string.jumuah_first_call_disabled));
        on_notification_lbl.setText(notificationsEnabled ? R.string.prayer_notification_enabled : R.string.prayer_notification_disabled);

        // Maps the stored alert type to a label: 0 is none, 1 is the Android default sound, and
        // every other value, for example 2 or -1, falls to the adhan label.
        switch (notification_sound_index) {
            case 0:
                notification_sound_details.setText(R.string.sound_none);
                break;
            case 1:
                notification_sound_details.setText(R.string.sound_android_default);
                break;
            default:
                notification_sound_details.setText(R.string.sound_adhan);
        }

        // In automatic mode, index -1 shows only the automatic label; an index such as 3 shows the
        // automatic label followed by the title of authority 3 in parentheses.
        if (isAutomaticConvention) {
            if (convention_index == -1) {
                convention_name.setText(R.string.automatic);
            } else {
                String auto_conv = getActivity().getString(R.string.automatic);
                String selected_conv = getActivity().getString(PrayerTimes.getTitleRes(PrayerTimes.findAuthority(convention_index)));
                convention_name.setText(String.format("%s (%s)", auto_conv, selected_conv));
            }
        } else {
            // In manual mode the index goes straight to findAuthority, so it is expected to be a
            // valid position and not -1.
            convention_name.setText(PrayerTimes.getTitleRes(PrayerTimes.findAuthority(convention_index)));
        }

        // Same three-way pattern as the convention label, with the Asr title resolved through
        // asrMethodAt; in manual mode the index is used as it is.
        if (isAutomaticAsr) {
            if (asr_index == -1) {
                asr_name.setText(R.string.automatic);
            } else {
                String auto_asr = getActivity().getString(R.string.automatic);
                String selected_asr = getActivity().getString(PrayerTimes.getTitleRes(PrayerTimes.asrMethodAt(asr_index)));
                asr_name.setText(String.format("%s (%s)", auto_asr, selected_asr));
            }
        } else {
            asr_name.setText(PrayerTimes.getTitleRes(PrayerTimes.asrMethodAt(asr_index)));
        }

        // Same pattern again for the higher-latitude label, with the title resolved through
        // higherLatitudeMethodAt.
        if (isAutomaticLatitude) {
            if (latitude_index == -1) {
                latitude_name.setText(R.string.automatic);
            } else {
                String auto_lat = getActivity().getString(R.string.automatic);
                String selected_lat = getActivity().getString(PrayerTimes.getTitleRes(PrayerTimes.higherLatitudeMethodAt(latitude_index)));
                latitude_name.setText(String.format("%s (%s)", auto_lat, selected_lat));
            }
        } else {
            latitude_name.setText(PrayerTimes.getTitleRes(PrayerTimes.higherLatitudeMethodAt(latitude_index)));
        }

        // Each row only forwards its click to a picker on the main activity; the fragment keeps no
        // fields for these settings.
        first_call_layout.setOnClickListener(new JumuahCallClickListener(this));
        convention_layout.setOnClickListener(new ConventionClickListener(this));
        asr_layout.setOnClickListener(new AsrClickListener(this));
        latitude_layout.setOnClickListener(new HigherLatitudeClickListener(this));
        notification_sound_layout.setOnClickListener(new NotificationSoundClickListener(this));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so the activity title is reset to the settings label each time this
        // fragment becomes visible again.
        getMainActivity().setTitle(R.string.settings);
    }
}
