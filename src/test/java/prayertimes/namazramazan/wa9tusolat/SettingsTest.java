/*
 * Drives the settings screen after starting at Casablanca. It checks the detail texts for
 * automatic, resolved and chosen values, and that switches and picker rows write Preferences. It
 * also checks that each picker change reschedules the prayer alarm. clearAlarms empties the shadow
 * AlarmManager once start-up work ends, so awaitRescheduledAlarm sees only the alarm the picker
 * set. Picker lists are read through AppHarness's rows, ticked and rowText.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.app.AlarmManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import prayertimes.namazramazan.wa9tusolat.fragments.ConventionFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.PrayerTimeFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.SettingsFragment;
import prayertimes.namazramazan.wa9tusolat.utils.HighLatitudeRule;
import prayertimes.namazramazan.wa9tusolat.utils.Madhab;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerAuthority;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppHarness {

    /**
     * startAt returns only after the title shows the city, so the automatic values are resolved
     * before Settings opens.
     */
    private void openSettings() throws Exception {
        startAt(CASABLANCA_LAT, CASABLANCA_LON);
        click(R.id.btn_settings);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits for the alarm that a picker reschedules in the background. */
    private void awaitRescheduledAlarm() throws Exception {
        awaitBackgroundTasks();
        // Fails when background work has ended without an alarm being scheduled.
        assertNotNull(alarms().peekNextScheduledAlarm());
    }

    private void clearAlarms() throws Exception {
        awaitBackgroundTasks();
        // getNextScheduledAlarm removes the earliest pending alarm; the next line requires that
        // none is left after that one removal.
        alarms().getNextScheduledAlarm();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    private void backToPrayerTimes() {
        // Presses back one screen at a time, running the looper after each press, until the prayer
        // times fragment is current.
        while (!(screen() instanceof PrayerTimeFragment)) {
            activity.onBackPressed();
            idle();
        }
    }

    @Test
    public void settingsShowAutomaticResolvedAndChosenValuesAndSwitchesStoreFlags() throws Exception {
        // The preferences are stored before start, so the settings screen reads them when it is
        // built.
        Preferences.setAutoMadhab(app, false);
        Preferences.setMadhab(app, PrayerTimes.getId(Madhab.HANAFI));
        Preferences.setAlertType(app, 2);
        Preferences.setJumuahFirstCallEnabled(app, true);
        Preferences.setMinutesBeforeJumuah(app, 20);
        openSettings();

        assertTrue(screen() instanceof SettingsFragment);
        // The automatic convention is resolved and named from the Moroccan location.
        assertEquals("Automatic (Ministry of Habous and Islamic Affairs, Morocco)", text(R.id.lbl_choose_convention_details));
        assertEquals("Hanafi", text(R.id.lbl_choose_asr_details));
        assertEquals("Automatic", text(R.id.lbl_choose_higher_latitude_details));
        assertEquals("Adhan", text(R.id.lbl_choose_notification_sound_details));
        // The detail text shows the 20 minutes stored above.
        assertEquals("20 minutes before Jumu'ah", text(R.id.lbl_choose_first_call_jumuah_details));
        assertEquals("Notification on", text(R.id.lbl_choose_if_notification));

        // Each switch click flips the stored flag and updates its label straight away.
        click(R.id.sw_choose_if_notification);
        assertFalse(Preferences.isPrayerNotificationEnabled(app));
        assertEquals("Notification off", text(R.id.lbl_choose_if_notification));
        click(R.id.sw_choose_if_first_call_jumuah);
        assertFalse(Preferences.isJumuahFirstCallEnabled(app));
        assertEquals("Off", text(R.id.lbl_choose_first_call_jumuah_details));
    }

    @Test
    public void whereSwitchCompatCannotBeBuiltImageTogglesStoreTheFlags() throws Exception {
        startAt(CASABLANCA_LAT, CASABLANCA_LON);
        // The factory throws for any view whose name ends in SwitchCompat, so the layout must
        // build the toggles some other way. The test then reads them as ImageViews with the same
        // ids.
        activity.getLayoutInflater().setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Returning null lets the inflater build every other view as usual.
                if (name.endsWith("SwitchCompat")) throw new InflateException(name);
                return null;
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                // The older entry point passes on to the one above with no parent.
                return onCreateView(null, name, context, attrs);
            }
        });
        click(R.id.btn_settings);

        ImageView notificationToggle = activity.findViewById(R.id.sw_choose_if_notification);
        click(R.id.sw_choose_if_notification);
        assertFalse(Preferences.isPrayerNotificationEnabled(app));
        assertEquals("Notification off", text(R.id.lbl_choose_if_notification));
        // The off state is shown by the switch_compat_off drawable.
        assertEquals(R.drawable.switch_compat_off, shadowOf(notificationToggle.getDrawable()).getCreatedFromResId());
        click(R.id.sw_choose_if_first_call_jumuah);
        // The first-call flag starts off here, so one click turns it on and shows 30 minutes.
        assertTrue(Preferences.isJumuahFirstCallEnabled(app));
        assertEquals("30 minutes before Jumu'ah", text(R.id.lbl_choose_first_call_jumuah_details));
    }

    @Test
    public void conventionPickerStoresTheAuthorityAndKurdistanOpensItsCities() throws Exception {
        openSettings();
        clearAlarms();
        click(R.id.lyt_choose_convention);
        // There is one row per authority for a null country, plus the Automatic row at index 0,
        // which is ticked by default.
        assertEquals(1 + PrayerTimes.authoritiesFor(null).length, rows().getChildCount());
        assertTrue(ticked(0));

        // Rows are offset by the Automatic row, so row 2 is the authority at ordinal 1, which is
        // expected to be ISNA.
        rows().getChildAt(2).performClick();
        idle();
        assertFalse(Preferences.isAutoAuthority(app));
        assertEquals(PrayerTimes.getId(PrayerAuthority.ISLAMIC_SOCIETY_OF_NORTH_AMERICA), Preferences.getAuthority(app));
        assertTrue(screen() instanceof SettingsFragment);
        assertEquals("Islamic Society of North America", text(R.id.lbl_choose_convention_details));
        awaitRescheduledAlarm();

        click(R.id.lyt_choose_convention);
        assertTrue(ticked(2));
        // Adding 1 skips the Automatic row, as for the rows above.
        int kurdistanRow = 1 + PrayerAuthority.KURDISTAN.ordinal();
        rows().getChildAt(kurdistanRow).performClick();
        idle();
        assertTrue(screen() instanceof ConventionFragment);
        // Kurdistan opens a list of 11 city rows instead of storing an authority directly.
        assertEquals(11, rows().getChildCount());
        assertEquals("Kurdistan, Erbil", rowText(3));
        rows().getChildAt(3).performClick();
        idle();
        assertEquals(PrayerTimes.getId(PrayerAuthority.KURDISTAN_ERBIL), Preferences.getAuthority(app));
        // Choosing a Kurdistan city ticks the Kurdistan row in the parent list.
        assertTrue(ticked(kurdistanRow));
        backToPrayerTimes();
        // Choosing Erbil also changes the city in the prayer screen's title.
        waitFor(() -> text(R.id.lbl_toolbar_title).equals("Salat at Erbil"));

        // leaving the Kurdistan city gives the title back to the fix's city, also once recreated
        click(R.id.btn_settings);
        // Picking row 2 again leaves the Kurdistan city, so the title must return to the city of
        // the location reading.
        click(R.id.lyt_choose_convention);
        rows().getChildAt(2).performClick();
        backToPrayerTimes();
        waitFor(() -> text(R.id.lbl_toolbar_title).equals("Salat at Casablanca"));
        awaitBackgroundTasks();
        // recreate rebuilds the activity, so the title has to come from stored state.
        activity = controller.recreate().get();
        assertEquals("Salat at Casablanca", text(R.id.lbl_toolbar_title));
        awaitBackgroundTasks();
    }

    @Test
    public void asrPickerStoresTheMadhabAndMovesAsr() throws Exception {
        openSettings();
        click(R.id.tab_prayer_times);
        // The Asr label is kept from before the madhab changes.
        String standardAsr = text(R.id.lbl_time_asr);
        click(R.id.btn_settings);
        clearAlarms();

        click(R.id.lyt_choose_asr);
        assertTrue(ticked(0));
        // Row 0 is Automatic and row 2 is expected to be Hanafi.
        rows().getChildAt(2).performClick();
        idle();
        assertFalse(Preferences.isAutoMadhab(app));
        assertEquals(PrayerTimes.getId(Madhab.HANAFI), Preferences.getMadhab(app));
        assertEquals("Hanafi", text(R.id.lbl_choose_asr_details));
        awaitRescheduledAlarm();

        click(R.id.tab_prayer_times);
        // A Hanafi madhab must change the displayed Asr time.
        assertFalse(standardAsr.equals(text(R.id.lbl_time_asr)));
    }

    @Test
    public void higherLatitudePickerStoresTheRule() throws Exception {
        openSettings();
        clearAlarms();
        click(R.id.lyt_choose_higher_latitude);
        assertTrue(ticked(0));
        rows().getChildAt(2).performClick();
        idle();
        assertFalse(Preferences.isAutoHighLatitude(app));
        // Row 2 is expected to store the one-seventh-of-the-night rule.
        assertEquals(PrayerTimes.getId(HighLatitudeRule.SEVENTH), Preferences.getHighLatitude(app));
        assertEquals("One seventh of the night", text(R.id.lbl_choose_higher_latitude_details));
        awaitRescheduledAlarm();

        click(R.id.lyt_choose_higher_latitude);
        assertTrue(ticked(2));
        // Row 0 returns to Automatic, which stores -1 as the chosen rule.
        rows().getChildAt(0).performClick();
        idle();
        assertTrue(Preferences.isAutoHighLatitude(app));
        assertEquals(-1, Preferences.getHighLatitude(app));
    }

    @Test
    public void jumuahFirstCallPickerStoresTheMinutes() throws Exception {
        Preferences.setJumuahFirstCallEnabled(app, true);
        openSettings();
        clearAlarms();
        click(R.id.lyt_choose_first_call_jumuah);
        // There are five rows, starting at 10 minutes, and the last one is ticked when no value
        // has been chosen.
        assertEquals(5, rows().getChildCount());
        assertTrue(ticked(4));
        assertEquals("10 minutes before Jumu'ah", rowText(0));
        rows().getChildAt(0).performClick();
        idle();
        assertEquals(10, Preferences.getMinutesBeforeJumuah(app));
        assertEquals("10 minutes before Jumu'ah", text(R.id.lbl_choose_first_call_jumuah_details));
        awaitRescheduledAlarm();
    }

    @Test
    public void notificationSoundPickerStoresTheAlertType() throws Exception {
        openSettings();
        click(R.id.lyt_choose_notification_sound);
        // The default alert type ticks row 1; row 0 stores type 0, shown as None.
        assertTrue(ticked(1));
        rows().getChildAt(0).performClick();
        idle();
        assertEquals(0, Preferences.getAlertType(app));
        assertEquals("None", text(R.id.lbl_choose_notification_sound_details));
    }
}
