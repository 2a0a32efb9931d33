package prayertimes.namazramazan.wa9tusolat;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.function.ToLongFunction;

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
 * chosen number of minutes ago, in a time zone where it is noon now.
 */
public class AlarmTest extends AppHarness {
    private TimeZone savedZone;
    private PrayerTimes times;

    @Before
    public void noonHere() {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) (43200000 - System.currentTimeMillis() % 86400000), "noon"));
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    /** Stores, as a fix would, the place where the prayer began minutesAgo minutes ago. */
    private void storePlaceWhere(ToLongFunction<PrayerTimes> prayer, int minutesAgo) {
        int[] date = CalendarUtils.millisToDate(System.currentTimeMillis());
        long target = System.currentTimeMillis() - minutesAgo * 60000L;
        double longitude = 0;
        for (int i = 0; i < 3; i++) {
            times = new PrayerTimes(app, date[0], date[1], date[2], 0, longitude, PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
            // a place one degree further east sees the sun four minutes earlier
            longitude += (prayer.applyAsLong(times) - target) / 240000.0;
        }
        times = new PrayerTimes(app, date[0], date[1], date[2], 0, longitude, PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
        Preferences.setPrayerSettings(app, new PrayerSettings(0, longitude, System.currentTimeMillis(), CalculationMode.MODE_PROVIDER));
    }

    /** The alarm goes off: AlarmManager sends the broadcast that the manifest's receiver takes. */
    private List<Notification> alarmGoesOff() {
        app.sendBroadcast(new Intent(app, AlarmUtils.class));
        idle();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private long nextAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm().triggerAtTime;
    }

    @Test
    public void alarmNotifiesThePrayerThatBeganAndSetsTheNextOne() {
        storePlaceWhere(PrayerTimes::getDhuhrTime, 5);

        List<Notification> posted = alarmGoesOff();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(times.isJumuah() ? "Jumu'ah" : "Dhuhr", shadowOf(notification).getContentTitle().toString());
        assertTrue(shadowOf(notification).getContentText().toString().contains(CalendarUtils.formatTime(app, times.getDhuhrTime())));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(times.getAsrTime(), nextAlarm());
    }

    @Test
    public void adhanSoundIsTheFajrToneAtFajrAndNoSoundWhenNoneIsChosen() {
        Preferences.setAlertType(app, 2);
        storePlaceWhere(PrayerTimes::getFajrTime, 5);
        Notification fajr = alarmGoesOff().get(0);
        assertEquals("Fajr", shadowOf(fajr).getContentTitle().toString());
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.ringtone_fajr), fajr.sound);
        assertEquals(times.getDhuhrTime(), nextAlarm());

        Preferences.setAlertType(app, 0);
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
        assertEquals(0, alarmGoesOff().size());

        Preferences.setPrayerNotificationEnabled(app, false);
        storePlaceWhere(PrayerTimes::getIshaTime, 10);
        assertEquals(0, alarmGoesOff().size());
        assertEquals(times.fajr(), nextAlarm());
    }

    @Test
    public void outsideTheWindowNothingIsNotifiedAndTheNextTimeIsSet() {
        storePlaceWhere(PrayerTimes::getDhuhrTime, 40);
        assertEquals(0, alarmGoesOff().size());
        assertEquals(times.getAsrTime(), nextAlarm());
    }
}
