/*
 * Robolectric tests of PrayerTimes that check its times for fixed dates and places against known
 * sun times, and against each other as settings stored through Preferences change. The helpers
 * always pass the Muslim World League and the non-Hanafi madhab to the constructor, yet several
 * tests show that choices stored in Preferences override those arguments. Each result therefore
 * depends on what the test has written to Preferences before building the object. Times are epoch
 * milliseconds and are compared with values from CalendarUtils.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prayertimes.namazramazan.wa9tusolat.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {
    /**
     * One minute in milliseconds, used both for the whole-minute check and as the tolerance in
     * approximate comparisons.
     */
    private static final long MINUTE = 60000;
    /**
     * Preferences writes made through this application reach every PrayerTimes built later in the
     * same test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Months run from 1, as the December and January dates below show.
     */
    private PrayerTimes at(int year, int month, int day, double latitude, double longitude) {
        return new PrayerTimes(app, year, month, day, latitude, longitude, PrayerAuthority.MUSLIM_WORLD_LEAGUE, Madhab.NOT_HANAFI);
    }

    private PrayerTimes casablanca() {
        return at(2026, 12, 12, 33.5731, -7.5898);
    }

    /**
     * Index order runs from fajr to isha; later tests read index 3 as Asr and index 5 as Isha.
     */
    private static long[] six(PrayerTimes t) {
        return new long[]{t.getFajrTime(), t.getSunriseTime(), t.getDhuhrTime(), t.getAsrTime(), t.getMaghribTime(), t.getIshaTime()};
    }

    private static long utc(int hour, int minute) {
        return CalendarUtils.toEpochMillis(2026, 12, 12, hour, minute, 0);
    }

    /**
     * Automatic choice is switched off first; with it left on, a later setCountryIso may replace
     * the stored authority.
     */
    private void choose(PrayerAuthority authority) {
        Preferences.setAutoAuthority(app, false);
        Preferences.setAuthority(app, PrayerTimes.getId(authority));
    }

    @Test
    public void sixTimesFollowTheSunInOrderInWholeMinutes() {
        long[] times = six(casablanca());
        for (int i = 0; i < 6; i++) {
            // Each time is a multiple of 60000 ms, so it falls on a whole minute.
            assertEquals(0, times[i] % MINUTE);
            if (i > 0) assertTrue(times[i - 1] < times[i]);
        }
        // Casablanca on 12 December 2026: sunrise 07:24, solar noon 12:24 and sunset 17:23 UTC
        assertEquals(utc(7, 24), times[1], 2 * MINUTE);
        // Dhuhr must come strictly after solar noon and no more than six minutes after it.
        assertTrue(times[2] > utc(12, 24) && times[2] <= utc(12, 30));
        assertEquals(utc(17, 23), times[4], 2 * MINUTE);
    }

    @Test
    public void theAuthoritysAnglesAndTheMadhabMoveTheTimes() {
        choose(PrayerAuthority.ISLAMIC_SOCIETY_OF_NORTH_AMERICA);
        PrayerTimes isna = casablanca();
        choose(PrayerAuthority.EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY);
        PrayerTimes egypt = casablanca();
        // The Egyptian authority's larger twilight angles put Fajr earlier and Isha later than
        // ISNA's, while Dhuhr does not depend on the angles.
        assertTrue(egypt.getFajrTime() < isna.getFajrTime());
        assertTrue(egypt.getIshaTime() > isna.getIshaTime());
        assertEquals(isna.getDhuhrTime(), egypt.getDhuhrTime());

        choose(PrayerAuthority.UMM_AL_QURA_UNIVERSITY_MAKKAH);
        PrayerTimes ummAlQura = casablanca();
        // Under Umm al-Qura, Isha is exactly 90 minutes after Maghrib, not derived from an angle.
        assertEquals(ummAlQura.getMaghribTime() + 90 * MINUTE, ummAlQura.getIshaTime());

        Preferences.setAutoMadhab(app, false);
        // The authority is still Umm al-Qura from the earlier choose call, so only the madhab
        // differs in the comparison below.
        Preferences.setMadhab(app, PrayerTimes.getId(Madhab.HANAFI));
        assertTrue(casablanca().getAsrTime() > ummAlQura.getAsrTime() + 30 * MINUTE);
    }

    @Test
    public void automaticChoicesTakeTheCountryDefaultAndStoreIt() {
        PrayerTimes times = casablanca();
        long[] worldLeague = six(times);
        // With both automatic flags on, the country code recomputes this object in place and
        // stores the country's defaults: Karachi and Hanafi for "pk".
        times.setCountryIso("pk");
        assertEquals(PrayerTimes.getId(PrayerAuthority.UNIVERSITY_OF_ISLAMIC_SCIENCES_KARACHI), Preferences.getAuthority(app));
        assertEquals(PrayerTimes.getId(Madhab.HANAFI), Preferences.getMadhab(app));
        assertTrue(Preferences.isAutoAuthority(app) && Preferences.isAutoMadhab(app));
        assertTrue(times.getIshaTime() > worldLeague[5]);
        assertTrue(times.getAsrTime() > worldLeague[3]);

        // a country with no default: Automatic is the World League again, and Settings is told so
        PrayerTimes elsewhere = casablanca();
        // An unknown code falls back to the World League and non-Hanafi, stores both, and gives
        // the same six times.
        elsewhere.setCountryIso("xx");
        assertArrayEquals(worldLeague, six(elsewhere));
        assertEquals(PrayerTimes.getId(PrayerAuthority.MUSLIM_WORLD_LEAGUE), Preferences.getAuthority(app));
        assertEquals(PrayerTimes.getId(Madhab.NOT_HANAFI), Preferences.getMadhab(app));
    }

    @Test
    public void aChosenAuthorityAndMadhabWinOverTheCountry() {
        choose(PrayerAuthority.ISLAMIC_SOCIETY_OF_NORTH_AMERICA);
        Preferences.setAutoMadhab(app, false);
        Preferences.setMadhab(app, PrayerTimes.getId(Madhab.NOT_HANAFI));
        PrayerTimes times = casablanca();
        long[] chosen = six(times);

        // With both automatic flags off, the country is ignored and the stored choices stay as
        // they were.
        times.setCountryIso("pk");
        assertArrayEquals(chosen, six(times));
        assertEquals(PrayerTimes.getId(PrayerAuthority.ISLAMIC_SOCIETY_OF_NORTH_AMERICA), Preferences.getAuthority(app));
        assertEquals(PrayerTimes.getId(Madhab.NOT_HANAFI), Preferences.getMadhab(app));
    }

    @Test
    public void highLatitudeRulesShareOutTheNightWhereTheSunStaysTooHigh() {
        // London at midsummer: the sun never goes 18 degrees below the horizon
        long night = at(2026, 6, 22, 51.5074, -0.1278).getSunriseTime() - at(2026, 6, 21, 51.5074, -0.1278).getMaghribTime();
        // Taken before the rule is changed, so the later equality shows that SEVENTH leaves a
        // place with deep enough twilight untouched.
        long[] casablancaAngleBased = six(at(2026, 6, 21, 33.5731, -7.5898));

        PrayerTimes angleBased = at(2026, 6, 21, 51.5074, -0.1278);
        // The default rule puts Isha 17/60 of the night after Maghrib; with a 420-minute night
        // that is 119 minutes.
        assertEquals(night * 17 / 60, angleBased.getIshaTime() - angleBased.getMaghribTime(), MINUTE);

        Preferences.setAutoHighLatitude(app, false);
        Preferences.setHighLatitude(app, PrayerTimes.getId(HighLatitudeRule.SEVENTH));
        PrayerTimes seventh = at(2026, 6, 21, 51.5074, -0.1278);
        // Under SEVENTH, a 420-minute night puts Isha 60 minutes after Maghrib.
        assertEquals(night / 7, seventh.getIshaTime() - seventh.getMaghribTime(), MINUTE);
        // Casablanca's twilight is deep enough for the angles themselves
        assertArrayEquals(casablancaAngleBased, six(at(2026, 6, 21, 33.5731, -7.5898)));

        Preferences.setHighLatitude(app, PrayerTimes.getId(HighLatitudeRule.MIDDLE_OF_THE_NIGHT));
        PrayerTimes middle = at(2026, 6, 21, 51.5074, -0.1278);
        assertEquals(night / 2, middle.getIshaTime() - middle.getMaghribTime(), MINUTE);
        // Under the middle-of-the-night rule, Isha and the next Fajr both fall at the midpoint, so
        // they are equal.
        assertEquals(middle.getIshaTime(), middle.getNextFajrTime());
    }

    @Test
    public void aKurdistanCityFixesTheLocationWithWorldLeagueAngles() {
        // Erbil's own coordinates with World League angles are taken first, so they can be
        // compared with the Casablanca coordinates that the Erbil authority then overrides.
        long[] erbil = six(at(2026, 12, 12, 36.1912, 44.0092));
        choose(PrayerAuthority.KURDISTAN_ERBIL);
        PrayerTimes times = casablanca();

        assertTrue(times.isStaticLocation);
        // staticIndex is cast to int to index the string array of fixed-location titles.
        assertEquals("Erbil", app.getResources().getStringArray(R.array.salat_title_static)[(int) times.staticIndex]);
        assertArrayEquals(erbil, six(times));
    }

    @Test
    public void neighbourDaysGiveTheAlarmsTimesInOrder() {
        PrayerTimes times = at(2026, 12, 31, 33.5731, -7.5898);
        // 31 December is used so that the neighbouring days cross into 2027.
        assertEquals(at(2026, 12, 30, 33.5731, -7.5898).getIshaTime(), times.getPreviousIshaTime());
        assertEquals(at(2027, 1, 1, 33.5731, -7.5898).getFajrTime(), times.getNextFajrTime());
        assertEquals(at(2027, 1, 2, 33.5731, -7.5898).getFajrTime(), times.getDayAfterNextFajrTime());
        assertTrue(times.getPreviousIshaTime() < times.getFajrTime() && times.getIshaTime() < times.getNextFajrTime());

        // 11 December 2026 is a Friday and 31 December 2026 a Thursday; coordinates 0,0 show that
        // the weekday alone decides.
        assertTrue(at(2026, 12, 11, 0, 0).isJumuah());
        assertFalse(times.isJumuah());
    }

    @Test
    public void kurdistanListsItsCitiesApartFromTheOtherAuthorities() {
        PrayerAuthority[] main = PrayerTimes.authoritiesFor(null);
        PrayerAuthority[] cities = PrayerTimes.authoritiesFor(PrayerAuthority.KURDISTAN);
        assertEquals(PrayerAuthority.values().length, main.length + cities.length);
        // The main list holds KURDISTAN at the index equal to its ordinal, and together the two
        // lists count every constant.
        assertEquals(PrayerAuthority.KURDISTAN, main[PrayerAuthority.KURDISTAN.ordinal()]);
        for (PrayerAuthority city : cities) {
            assertEquals(PrayerAuthority.KURDISTAN, PrayerTimes.toAuthority(city));
            assertFalse(PrayerTimes.isCustomAuthority(city));
        }
        assertEquals(PrayerAuthority.MUSLIM_WORLD_LEAGUE, PrayerTimes.toAuthority(PrayerAuthority.MUSLIM_WORLD_LEAGUE));
        // KURDISTAN itself counts as custom, while none of its cities does.
        assertTrue(PrayerTimes.isCustomAuthority(PrayerAuthority.KURDISTAN));
        // An id with no authority gives null.
        assertNull(PrayerTimes.findAuthority(-1));
    }
}
