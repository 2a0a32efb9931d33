/*
 * Drives MainActivity end to end through AppHarness. Each test starts the activity, usually with
 * location permission and one simulated GPS reading. It then clicks views and checks the current
 * screen, the toolbar texts, the stored preferences and the scheduled alarms. Expected prayer
 * times are recomputed with PrayerTimes for the same date and place, so the shown text can be
 * compared exactly. Tests that start background work wait for it with waitFor or
 * awaitBackgroundTasks.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Date;

import prayertimes.namazramazan.wa9tusolat.fragments.PrayerTimeFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.QiblaFragment;
import prayertimes.namazramazan.wa9tusolat.fragments.SettingsFragment;
import prayertimes.namazramazan.wa9tusolat.utils.CalendarUtils;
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

public class MainActivityTest extends AppHarness {
    /**
     * The labels are in display order and line up index by index with the expected times array;
     * index 5 is Isha.
     */
    private static final int[] TIME_VIEWS = {R.id.lbl_time_fajr, R.id.lbl_time_sunrise, R.id.lbl_time_dhuhr,
            R.id.lbl_time_asr, R.id.lbl_time_maghrib, R.id.lbl_time_isha};

    @Test
    public void startShowsTodaysPrayerTimesForTheFix() throws Exception {
        startAt(CASABLANCA_LAT, CASABLANCA_LON);

        assertTrue(screen() instanceof PrayerTimeFragment);
        assertEquals("Salat at Casablanca", text(R.id.lbl_toolbar_title));
        assertEquals(CASABLANCA_LAT, Preferences.getPrayerSettings(app).getLatitude(), 1e-9);
        // The subtitle must be a month word, a day with a two-letter suffix, a comma and a
        // four-digit year. A second date follows in parentheses, ending in a four-digit year.
        assertTrue(text(R.id.lbl_toolbar_subtitle).matches("\\w+ \\d+\\w\\w, \\d{4} \\(\\d+ .+ \\d{4}\\)"));

        int[] date = CalendarUtils.millisToDate(new Date().getTime());
        PrayerTimes times = new PrayerTimes(app, date[0], date[1], date[2], CASABLANCA_LAT, CASABLANCA_LON,
                PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
        // Casablanca's country code, so the expectations follow Morocco's convention as the app's
        // do.
        times.setCountryIso("ma");
        long[] expected = {times.getFajrTime(), times.getSunriseTime(), times.getDhuhrTime(),
                times.getAsrTime(), times.getMaghribTime(), times.getIshaTime()};
        // next stays -1 when all six of today's times are already past, for example after Isha,
        // and then no accent is checked.
        int next = -1;
        for (int i = 0; i < 6; i++) {
            assertEquals(CalendarUtils.formatTime(app, expected[i]), text(TIME_VIEWS[i]));
            // Only the first time later than now is recorded as the one that should carry the
            // accent colour.
            if (next < 0 && expected[i] > System.currentTimeMillis()) next = i;
        }
        if (next >= 0) {
            assertEquals(app.getColor(R.color.accent), ((TextView) activity.findViewById(TIME_VIEWS[next])).getCurrentTextColor());
        }
        assertEquals(times.isJumuah() ? "Jumu'ah" : "Dhuhr", text(R.id.lbl_prayer_dhuhr));

        // The alarm is set by background work after start, so the test polls until the shadow
        // AlarmManager holds one.
        waitFor(() -> shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm() != null);
    }

    @Test
    public void refusedPermissionShowsTheScreensReasonAndRetryAsksAgain() throws Exception {
        start();
        // On start the activity asks for fine location first.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // A denial is delivered straight to the activity's permission callback with request code
        // 1, which shows the reason panel.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.findViewById(R.id.lyt_location).isShown());
        assertEquals(app.getString(R.string.location_details_salat), text(R.id.lbl_location));

        grantLocation();
        // After the grant, Retry hides the reason panel, and the next location reading fills in
        // the city title.
        click(R.id.btn_retry);
        assertFalse(activity.findViewById(R.id.lyt_location).isShown());
        fix(CASABLANCA_LAT, CASABLANCA_LON);
        waitFor(() -> text(R.id.lbl_toolbar_title).equals("Salat at Casablanca"));
    }

    @Test
    public void locationOffDialogOpensLocationSettingsOrCancels() throws Exception {
        grantLocation();
        // With both providers off, start is expected to open the location-off dialog held in
        // activity.dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        start();

        AlertDialog dialog = activity.dialog;
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button starts the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // Retry shows the dialog again, and this time the negative button closes it without
        // starting any activity.
        click(R.id.btn_retry);
        assertTrue(activity.dialog.isShowing());
        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void refreshTakesANewFixAndOnlyItsNextTimeIsAccented() throws Exception {
        // A negative minutesAgo places Dhuhr 120 minutes in the future, so Dhuhr is the accented
        // next time.
        startAt(0, longitudeWhere(PrayerTimes::getDhuhrTime, -120, null));
        assertEquals(app.getColor(R.color.accent), ((TextView) activity.findViewById(R.id.lbl_time_dhuhr)).getCurrentTextColor());

        // further east, the sun has set and Isha is next
        click(R.id.btn_refresh);
        // Maghrib began 10 minutes ago at the new longitude, so Isha is next. longitudeWhere also
        // moves the default time zone to that place.
        double east = longitudeWhere(PrayerTimes::getMaghribTime, 10, null);
        fix(0, east);
        assertEquals(east, Preferences.getPrayerSettings(app).getLongitude(), 1e-9);
        for (int i = 0; i < 6; i++) {
            // Only index 5, Isha, carries the accent; every other label uses the primary colour.
            assertEquals(app.getColor(i == 5 ? R.color.accent : R.color.primary), ((TextView) activity.findViewById(TIME_VIEWS[i])).getCurrentTextColor());
        }
        // Waits for the lookups started by the new reading, so none is still running when the test
        // ends.
        awaitBackgroundTasks();
    }

    @Test
    public void menuItemsAndTabsOpenTheirScreensWhenTheDueAdCloses() throws Exception {
        startAt(CASABLANCA_LAT, CASABLANCA_LON);
        // the app asked for an ad when it started, and asks for the next one when each closes
        assertTrue(activity.adController.shouldShowAd());

        click(R.id.btn_settings);
        // pendingPage holds a code for the last navigation. The test expects 0 for settings, 2 for
        // qibla, 1 for prayer times, 5 and 4 for the tabs, and 9 and 10 for play and pause.
        assertEquals(0, activity.pendingPage);
        assertTrue(screen() instanceof SettingsFragment);
        click(R.id.btn_qibla);
        assertEquals(2, activity.pendingPage);
        assertTrue(screen() instanceof QiblaFragment);
        // Settings and Qibla are both on the back stack here, and going to prayer times empties it
        // again.
        assertEquals(2, activity.getFragmentManager().getBackStackEntryCount());
        click(R.id.btn_prayer_times);
        assertEquals(1, activity.pendingPage);
        assertTrue(screen() instanceof PrayerTimeFragment);
        assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());

        click(R.id.tab_qibla);
        assertEquals(5, activity.pendingPage);
        assertTrue(screen() instanceof QiblaFragment);
        // Tabs also set the static currentTab. Because it is static it outlives the activity,
        // which is why setUpApp resets it to 1 before each test.
        assertEquals(2, MainActivity.currentTab);
        click(R.id.tab_prayer_times);
        assertEquals(4, activity.pendingPage);
        assertTrue(screen() instanceof PrayerTimeFragment);
        assertEquals(1, MainActivity.currentTab);
        assertTrue(activity.adController.shouldShowAd());
    }

    @Test
    public void backPopsScreensAndAsksToExitAtTheRoot() throws Exception {
        startAt(CASABLANCA_LAT, CASABLANCA_LON);
        click(R.id.btn_settings);

        // The first back press pops Settings without a dialog; the second, at the root, asks
        // whether to exit.
        activity.onBackPressed();
        assertTrue(screen() instanceof PrayerTimeFragment);
        assertNull(activity.dialog);

        activity.onBackPressed();
        assertTrue(activity.dialog.isShowing());
        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.dialog.isShowing());
        // Declining the exit dialog leaves the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void playStartsTheAdhanAndPausePausesIt() throws Exception {
        // Every media source is reported as 100 ms long and prepared with no delay, so the player
        // can start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        startAt(CASABLANCA_LAT, CASABLANCA_LON);

        click(R.id.btn_play);
        assertEquals(9, activity.pendingPage);
        assertNotNull(activity.player);
        assertTrue(activity.player.isPlaying());
        click(R.id.btn_pause);
        assertEquals(10, activity.pendingPage);
        assertFalse(activity.player.isPlaying());
    }
}
