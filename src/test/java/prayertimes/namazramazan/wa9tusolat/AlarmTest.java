/*
 * Tests the prayer alarm's broadcast receiver under Robolectric. Each test stores a place on the
 * equator where a chosen prayer began some minutes ago. It then sends the broadcast to AlarmUtils
 * and reads the posted notifications and the next alarm in the shadow AlarmManager.
 * storePlaceWhere keeps the matching PrayerTimes in the times field, so the assertions compare
 * against the calculation the alarm should make for the stored settings. The network country set
 * before each test picks the convention, and one test clears it to check that the nearest city's
 * convention is stored instead.
 */
package prayertimes.namazramazan.wa9tusolat;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.function.ToLongFunction;
import java.util.stream.LongStream;

import prayertimes.namazramazan.wa9tusolat.model.CalculationMode;
import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;
import prayertimes.namazramazan.wa9tusolat.utils.AlarmUtils;
import prayertimes.namazramazan.wa9tusolat.utils.CalendarUtils;
import prayertimes.namazramazan.wa9tusolat.utils.Madhab;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerAuthority;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alarm reads the real clock, so each test stores a place on the equator whose prayer began a
 * chosen number of minutes ago. The phone is on an Indonesian network, whose country's convention
 * the alarm takes.
 */
public class AlarmTest extends AppHarness {
    /**
     * The lower-case ISO code is given both to the shadow TelephonyManager and to setCountryIso on
     * the expected times, so the test and the alarm calculate under the same country.
     */
    private static final String NETWORK_COUNTRY = "id";
    /**
     * Holds the expected times for the place that storePlaceWhere last stored. It is null until a
     * test calls that method, and each call overwrites it, so asserts after a second call refer to
     * the second place.
     */
    private PrayerTimes times;

    @Before
    public void onAnIndonesianNetwork() {
        // JUnit runs the superclass @Before method first, so app is already set by AppHarness's
        // setUpApp when this line reads it.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso(NETWORK_COUNTRY);
    }

    /** Stores, as a fix would, the place where the prayer began minutesAgo minutes ago. */
    private void storePlaceWhere(ToLongFunction<PrayerTimes> prayer, int minutesAgo) {
        // longitudeWhere also changes the JVM default time zone, and AppHarness restores it after
        // each test.
        double longitude = longitudeWhere(prayer, minutesAgo, NETWORK_COUNTRY);
        // The times are recomputed at the final longitude, so the expected values match what the
        // alarm computes from the stored settings.
        times = equatorTimes(longitude, NETWORK_COUNTRY);
        // Latitude 0 keeps the stored place on the equator that equatorTimes assumes.
        Preferences.setPrayerSettings(app, new PrayerSettings(0, longitude, System.currentTimeMillis(), CalculationMode.MODE_PROVIDER));
    }

    /** The alarm goes off: AlarmManager sends the broadcast that the manifest's receiver takes. */
    private List<Notification> alarmGoesOff() {
        // An explicit intent to AlarmUtils reaches its receiver through Robolectric's broadcast
        // dispatch. idle() then runs whatever the receiver posted to the main looper before the
        // notifications are read.
        app.sendBroadcast(new Intent(app, AlarmUtils.class));
        idle();
        // getAllNotifications lists every notification that is still posted, so a count taken
        // after cancelAll shows only the new ones.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private long nextAlarm() {
        // peekNextScheduledAlarm reads the earliest pending alarm without removing it. It returns
        // null when none is scheduled, which makes this line throw.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
    }

    @Test
    public void alarmNotifiesThePrayerThatBeganAndSetsTheNextOne() {
        // Dhuhr began 5 minutes ago, which is inside the notification window; the 40-minute case
        // further down falls outside it.
        storePlaceWhere(PrayerTimes::getDhuhrTime, 5);

        List<Notification> posted = alarmGoesOff();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // On a Friday the Dhuhr notification is titled Jumu'ah, so the expected title follows
        // times.isJumuah().
        assertEquals(times.isJumuah() ? "Jumu'ah" : "Dhuhr", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().contains(CalendarUtils.formatTime(app, times.getDhuhrTime())));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // After Dhuhr, the alarm is set for Asr's exact time.
        assertEquals(times.getAsrTime(), nextAlarm());
    }

    @Test
    public void adhanSoundIsTheFajrToneAtFajrAndNoSoundWhenNoneIsChosen() {
        // Alert type 2 is expected to give the packaged Fajr tone at Fajr, and type 0 further down
        // gives no sound at all.
        Preferences.setAlertType(app, 2);
        storePlaceWhere(PrayerTimes::getFajrTime, 5);
        Notification fajr = alarmGoesOff().get(0);
        assertEquals("Fajr", shadowOf(fajr).getContentTitle().toString());
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.ringtone_fajr), fajr.sound);
        assertEquals(times.getDhuhrTime(), nextAlarm());

        Preferences.setAlertType(app, 0);
        // A second place replaces the first, so times now holds the Maghrib place's values and
        // Isha is next.
        storePlaceWhere(PrayerTimes::getMaghribTime, 10);
        Notification maghrib = alarmGoesOff().get(0);
        assertEquals("Maghrib", shadowOf(maghrib).getContentTitle().toString());
        assertNull(maghrib.sound);
        assertEquals(times.getIshaTime(), nextAlarm());
    }

    @Test
    public void aPrayerIsNotifiedOnceAndNotAtAllWhenNotificationsAreOff() {
        storePlaceWhere(PrayerTimes::getAsrTime, 5);
        assertEquals(1, alarmGoesOff().size());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Clearing the posted notifications means this count shows only what the second broadcast
        // adds; zero means the same Asr is not notified twice.
        assertEquals(0, alarmGoesOff().size());

        // With notifications off nothing is posted, but the alarm is still rescheduled; after Isha
        // that is the next day's Fajr.
        Preferences.setPrayerNotificationEnabled(app, false);
        storePlaceWhere(PrayerTimes::getIshaTime, 10);
        assertEquals(0, alarmGoesOff().size());
        assertEquals(times.getNextFajrTime(), nextAlarm());
    }

    @Test
    public void outsideTheWindowNothingIsNotifiedAndTheNextTimeIsSet() {
        // 40 minutes after Dhuhr is outside the window, so nothing is posted, but the alarm still
        // moves on to Asr.
        storePlaceWhere(PrayerTimes::getDhuhrTime, 40);
        assertEquals(0, alarmGoesOff().size());
        assertEquals(times.getAsrTime(), nextAlarm());
    }

    @Test
    public void withNoNetworkCountryTheAlarmTakesTheNearestCitysConvention() {
        // An empty ISO leaves no network country, so the nearest city to the stored position
        // decides the convention.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("");
        Preferences.setPrayerSettings(app, new PrayerSettings(24.8607, 67.0011, System.currentTimeMillis(), CalculationMode.MODE_PROVIDER));
        // now is taken before the broadcast, so only times after this moment count as upcoming.
        long now = System.currentTimeMillis();
        alarmGoesOff();

        // Karachi's convention with the Hanafi Asr, as the prayer screen takes it and Settings shows it
        assertEquals(PrayerTimes.getId(PrayerAuthority.UNIVERSITY_OF_ISLAMIC_SCIENCES_KARACHI), Preferences.getAuthority(app));
        assertEquals(PrayerTimes.getId(Madhab.HANAFI), Preferences.getMadhab(app));
        int[] date = CalendarUtils.millisToDate(now);
        // These are the same default arguments that equatorTimes uses. The country code "pk" is
        // set next, so the times are compared under Pakistan's convention.
        PrayerTimes karachi = new PrayerTimes(app, date[0], date[1], date[2], 24.8607, 67.0011, PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
        karachi.setCountryIso("pk");
        // The expected alarm is the first of seven times, from the previous Isha to the next Fajr,
        // that lies after now. For example, if now falls between Dhuhr and Asr, the filter drops
        // the first three times and the result is Asr.
        assertEquals(LongStream.of(karachi.getPreviousIshaTime(), karachi.getFajrTime(), karachi.getDhuhrTime(), karachi.getAsrTime(),
                karachi.getMaghribTime(), karachi.getIshaTime(), karachi.getNextFajrTime()).filter(time -> time > now).findFirst().getAsLong(), nextAlarm());
    }
}
