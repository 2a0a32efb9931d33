/*
 * Computes a date's six prayer times, the previous day's Isha and the next two Fajrs at one place,
 * from an approximate solar position. sunPosition gives the declination and the UTC hour of solar
 * noon. sunTime turns a sun altitude into a time through the hour angle, and computeDay assembles
 * one day from both. The constructor resolves authority, madhab and high-latitude rule, then
 * compute fills every time eagerly. setCountryIso may replace the Automatic choices and
 * recomputes, so the getters show the latest state. Every table is indexed by enum ordinal, so the
 * enums' order must match ANGLES, AUTHORITY_TITLES, KURDISTAN_CITIES and RULE_TITLES.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

import android.content.Context;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import prayertimes.namazramazan.wa9tusolat.R;

/**
 * Prayer times of one date at one place, from the sun's position. Times are epoch milliseconds in
 * whole minutes. The authority, madhab and high-latitude rule are the stored ones where their
 * Automatic flag is off; otherwise the country default (setCountryIso), else the given ones.
 */
public class PrayerTimes {
    /** Sun altitude at sunrise and sunset, refraction and the sun's half disk included. */
    private static final double HORIZON = -0.833;
    /** Dhuhr starts a few minutes after solar noon, once the sun has passed the meridian. */
    private static final int DHUHR_MINUTES = 3;

    /**
     * Fajr angle, Isha angle and Isha minutes after Maghrib (0: the angle is used) of each
     * PrayerAuthority, in declaration order; Kurdistan and its cities use the Muslim World League's.
     */
    private static final double[][] ANGLES = {
            {18, 17, 0}, {15, 15, 0}, {19.5, 17.5, 0}, {18.5, 0, 90}, {18, 18, 0},
            {17.7, 14, 0}, {16, 14, 0}, {18, 17, 0}, {18, 17, 0},
            {19, 17, 0}, {18, 18, 0}, {20, 18, 0},
            {12, 12, 0}, {18, 18, 0}, {18, 17, 0},
            {18, 18, 0}, {18.2, 18.2, 0},
            {18.2, 18.2, 0}, {18, 18, 0},
            {18, 17.5, 0}, {18, 0, 90}, {18.5, 18.5, 0},
            {18, 18, 0}, {18, 17, 0}, {18, 17, 0}, {15, 15, 0},
            {18, 17, 0}, {18, 17, 0}, {18, 17, 0}, {18, 17, 0},
            {18, 17, 0}, {18, 17, 0}, {18, 17, 0},
            {18, 17, 0}, {18, 17, 0}, {18, 17, 0},
            {18, 17, 0}, {18, 17, 0}};

    /**
     * 38 entries in the same order as the 38 rows of ANGLES, read by getTitleRes.
     */
    private static final int[] AUTHORITY_TITLES = {
            R.string.authority_muslim_world_league, R.string.authority_islamic_society_of_north_america,
            R.string.authority_egyptian_general_authority_of_survey, R.string.authority_umm_al_qura_university_makkah,
            R.string.authority_university_of_islamic_sciences_karachi, R.string.authority_institute_of_geophysics_university_of_tehran,
            R.string.authority_shia_ithna_ashari_leva_research_institute_qum, R.string.authority_kurdistan,
            R.string.authority_ministry_religious_affairs_and_wakfs_algeria, R.string.authority_ministry_habous_and_islamic_affairs_morocco,
            R.string.authority_ministry_religious_affairs_tunisia, R.string.authority_south_east_asia,
            R.string.authority_union_of_islamic_organisations_of_france, R.string.authority_grand_mosque_of_paris,
            R.string.authority_presidency_of_religious_affairs_turkey, R.string.authority_ministry_of_endowments_and_religious_affairs_oman,
            R.string.authority_general_authority_of_islamic_affairs_and_endowments_uae,
            R.string.authority_department_of_islamic_affairs_and_charitable_activities_dubai,
            R.string.authority_ministry_of_awqaf_islamic_affairs_and_holy_places_jordan,
            R.string.authority_ministry_of_awqaf_and_islamic_affairs_kuwait, R.string.authority_qatar_calendar_house,
            R.string.authority_ministry_of_endowments_and_islamic_affairs_lybia, R.string.authority_ministry_of_islamic_affairs_maldives,
            R.string.authority_birmingham_central_mosque, R.string.authority_london_central_mosque,
            R.string.authority_islamic_centre_of_quebec, R.string.authority_munich_germany,
            R.string.authority_kurdistan_aqrah, R.string.authority_kurdistan_darbandikhan, R.string.authority_kurdistan_dohuk,
            R.string.authority_kurdistan_erbil, R.string.authority_kurdistan_halabja, R.string.authority_kurdistan_kifri,
            R.string.authority_kurdistan_kirkuk, R.string.authority_kurdistan_koy_sanjaq, R.string.authority_kurdistan_qaladiza,
            R.string.authority_kurdistan_sulaymaniyah, R.string.authority_kurdistan_zakho};

    /** Latitude and longitude of the Kurdistan cities, from KURDISTAN_AQRAH on. */
    private static final double[][] KURDISTAN_CITIES = {
            {36.7416, 43.8927}, {35.1127, 45.6939}, {36.8669, 42.9503},
            {36.1912, 44.0092}, {35.1778, 45.9861}, {34.6896, 44.9606},
            {35.4681, 44.3922}, {36.0828, 44.6307}, {36.1830, 45.1286},
            {35.5613, 45.4306}, {37.1440, 42.6819}};

    /**
     * Indexed by HighLatitudeRule ordinal.
     */
    private static final int[] RULE_TITLES = {
            R.string.high_latitude_middle_of_the_night, R.string.high_latitude_seventh, R.string.high_latitude_angle_based};

    /** National defaults by ISO country code. */
    private static final Map<String, PrayerSettings> COUNTRY_DEFAULTS = new HashMap<>();

    static {
        // Each code appears once, so no put overwrites another. The keys are lowercase, and a code
        // in another case finds no default.
        country(PrayerAuthority.MINISTRY_HABOUS_AND_ISLAMIC_AFFAIRS_MOROCCO, Madhab.NOT_HANAFI, "ma");
        country(PrayerAuthority.MINISTRY_RELIGIOUS_AFFAIRS_AND_WAKFS_ALGERIA, Madhab.NOT_HANAFI, "dz");
        country(PrayerAuthority.MINISTRY_RELIGIOUS_AFFAIRS_TUNISIA, Madhab.NOT_HANAFI, "tn");
        country(PrayerAuthority.MINISTRY_OF_ENDOWMENTS_AND_ISLAMIC_AFFAIRS_LYBIA, Madhab.NOT_HANAFI, "ly");
        country(PrayerAuthority.EGYPTIAN_GENERAL_AUTHORITY_OF_SURVEY, Madhab.NOT_HANAFI, "eg", "sd", "sy", "lb", "iq");
        country(PrayerAuthority.UMM_AL_QURA_UNIVERSITY_MAKKAH, Madhab.NOT_HANAFI, "sa", "ye");
        country(PrayerAuthority.UNIVERSITY_OF_ISLAMIC_SCIENCES_KARACHI, Madhab.HANAFI, "pk", "in", "bd", "af");
        country(PrayerAuthority.INSTITUTE_OF_GEOPHYSICS_UNIVERSITY_OF_TEHRAN, Madhab.NOT_HANAFI, "ir");
        country(PrayerAuthority.PRESIDENCY_OF_RELIGIOUS_AFFAIRS_TURKEY, Madhab.HANAFI, "tr");
        country(PrayerAuthority.UNION_OF_ISLAMIC_ORGANISATIONS_OF_FRANCE, Madhab.NOT_HANAFI, "fr");
        country(PrayerAuthority.ISLAMIC_SOCIETY_OF_NORTH_AMERICA, Madhab.NOT_HANAFI, "us", "ca");
        country(PrayerAuthority.SOUTH_EAST_ASIA, Madhab.NOT_HANAFI, "my", "id", "sg", "bn");
        country(PrayerAuthority.MINISTRY_OF_ENDOWMENTS_AND_RELIGIOUS_AFFAIRS_OMAN, Madhab.NOT_HANAFI, "om");
        country(PrayerAuthority.GENERAL_AUTHORITY_OF_ISLAMIC_AFFAIRS_AND_ENDOWMENTS_UAE, Madhab.NOT_HANAFI, "ae");
        country(PrayerAuthority.MINISTRY_OF_AWQAF_ISLAMIC_AFFAIRS_AND_HOLY_PLACES_JORDAN, Madhab.NOT_HANAFI, "jo", "ps");
        country(PrayerAuthority.MINISTRY_OF_AWQAF_AND_ISLAMIC_AFFAIRS_KUWAIT, Madhab.NOT_HANAFI, "kw");
        country(PrayerAuthority.QATAR_CALENDAR_HOUSE, Madhab.NOT_HANAFI, "qa");
        country(PrayerAuthority.MINISTRY_OF_ISLAMIC_AFFAIRS_MALDIVES, Madhab.NOT_HANAFI, "mv");
        country(PrayerAuthority.LONDON_CENTRAL_MOSQUE, Madhab.NOT_HANAFI, "gb");
        country(PrayerAuthority.MUNICH_GERMANY, Madhab.NOT_HANAFI, "de");
    }

    /**
     * The PrayerSettings holds only the authority and madhab; codes that are not listed get null
     * from the map.
     */
    private static void country(PrayerAuthority authority, Madhab madhab, String... isoCodes) {
        for (String iso : isoCodes) {
            COUNTRY_DEFAULTS.put(iso, new PrayerSettings(authority, madhab));
        }
    }

    /** True when the authority is a Kurdistan city, whose own coordinates are used. */
    public boolean isStaticLocation = false;
    /** The city's row in R.array.salat_title_static when isStaticLocation. */
    public long staticIndex = -1;

    private final Context ctx;
    private final int year, month, day;
    private final double givenLatitude, givenLongitude;
    private PrayerAuthority authority;
    private Madhab madhab;
    private final HighLatitudeRule highLatitudeRule;

    /**
     * The coordinates actually used: the given ones, or a Kurdistan city's.
     */
    private double latitude, longitude;
    /**
     * Fajr, sunrise, Dhuhr, Asr, Maghrib and Isha, in computeDay's order.
     */
    private long[] today;
    /**
     * Neighbouring-day times, so callers can place a moment before today's Fajr or after today's
     * Isha.
     */
    private long previousIsha, nextFajr, dayAfterNextFajr;

    public PrayerTimes(Context ctx, int year, int month, int day, double latitude, double longitude,
                       PrayerAuthority authority, Madhab madhab) {
        this.ctx = ctx;
        this.year = year;
        this.month = month;
        this.day = day;
        this.givenLatitude = latitude;
        this.givenLongitude = longitude;
        // With Automatic on, the passed authority is used; otherwise the stored id is used.
        // findAuthority gives null for an id out of range, so an id must be stored before
        // Automatic is turned off.
        this.authority = Preferences.isAutoAuthority(ctx) ? authority : findAuthority(Preferences.getAuthority(ctx));
        // asrMethodAt indexes values() directly, so the stored id must be a valid ordinal, not the
        // default -1.
        this.madhab = Preferences.isAutoMadhab(ctx) ? madhab : asrMethodAt(Preferences.getMadhab(ctx));
        // Automatic for the high-latitude rule means ANGLE_BASED, not a country default.
        this.highLatitudeRule = Preferences.isAutoHighLatitude(ctx)
                ? HighLatitudeRule.ANGLE_BASED : higherLatitudeMethodAt(Preferences.getHighLatitude(ctx));
        compute();
    }

    /**
     * Takes the country's default authority and madhab, if it has one, for the choices left on
     * Automatic, and stores what Automatic resolved to so that Settings shows it.
     */
    public void setCountryIso(String countryIso) {
        // This is null for codes missing from the table, and then the constructor's choices stay.
        PrayerSettings defaults = COUNTRY_DEFAULTS.get(countryIso);
        if (Preferences.isAutoAuthority(ctx)) {
            if (defaults != null) authority = defaults.getAuthority();
            // The value is stored even without a country default, so Settings shows what Automatic
            // resolved to.
            Preferences.setAuthority(ctx, getId(authority));
        }
        if (Preferences.isAutoMadhab(ctx)) {
            if (defaults != null) madhab = defaults.getMadhab();
            Preferences.setMadhab(ctx, getId(madhab));
        }
        // The authority or madhab may have changed, so all times are computed again.
        compute();
    }

    private void compute() {
        // This relies on the Kurdistan cities being the last constants, from KURDISTAN_AQRAH on.
        isStaticLocation = authority.ordinal() >= PrayerAuthority.KURDISTAN_AQRAH.ordinal();
        latitude = givenLatitude;
        longitude = givenLongitude;
        if (isStaticLocation) {
            // Example: KURDISTAN_AQRAH gives index 0, so the coordinates are 36.7416 and 43.8927.
            staticIndex = authority.ordinal() - PrayerAuthority.KURDISTAN_AQRAH.ordinal();
            latitude = KURDISTAN_CITIES[(int) staticIndex][0];
            longitude = KURDISTAN_CITIES[(int) staticIndex][1];
        }
        int[] date = {year, month, day};
        int[] next = CalendarUtils.nextDate(year, month, day);
        today = computeDay(date);
        // Index 5 is Isha and index 0 is Fajr. Each compute makes four computeDay calls.
        previousIsha = computeDay(CalendarUtils.previousDate(year, month, day))[5];
        nextFajr = computeDay(next)[0];
        dayAfterNextFajr = computeDay(CalendarUtils.nextDate(next[0], next[1], next[2]))[0];
    }

    /** Fajr, sunrise, Dhuhr, Asr, Maghrib and Isha of one date. */
    private long[] computeDay(int[] date) {
        // Example: the row {18.5, 0, 90} makes Isha 90 × 60000 ms, which is 90 minutes, after
        // sunset, without using an angle.
        double[] angles = ANGLES[authority.ordinal()];
        double[] sun = sunPosition(date);
        double sunrise = sunTime(date, sun, HORIZON, -1);
        double sunset = sunTime(date, sun, HORIZON, 1);
        // A negative altitude is a depression below the horizon. Direction -1 picks the morning
        // crossing.
        double fajr = sunTime(date, sun, -angles[0], -1);
        double isha = angles[2] > 0 ? sunset + angles[2] * 60000 : sunTime(date, sun, -angles[1], 1);
        // Where the sun never gets that far below the horizon, the rule takes a part of the night.
        if (Double.isNaN(fajr)) {
            int[] previous = CalendarUtils.previousDate(date[0], date[1], date[2]);
            // The night runs from the previous day's sunset to this sunrise.
            double night = sunrise - sunTime(previous, sunPosition(previous), HORIZON, 1);
            fajr = sunrise - nightPortion(night, angles[0]);
        }
        if (Double.isNaN(isha)) {
            int[] next = CalendarUtils.nextDate(date[0], date[1], date[2]);
            // The night runs from this sunset to the next day's sunrise.
            double night = sunTime(next, sunPosition(next), HORIZON, -1) - sunset;
            isha = sunset + nightPortion(night, angles[1]);
        }
        // Asr begins when an object's shadow equals this many lengths plus its noon shadow.
        double shadow = madhab == Madhab.HANAFI ? 2 : 1;
        // The altitude is arccot(shadow + tan|latitude − declination|). Example: when latitude
        // equals declination, tan 0 is 0, giving arccot(1) = 45° for the non-Hanafi madhab and
        // arccot(2) ≈ 26.57° for Hanafi.
        double asrAltitude = Math.toDegrees(MathUtils.arccot(shadow + Math.tan(Math.toRadians(Math.abs(latitude - sun[0])))));
        // Dhuhr is solar noon plus DHUHR_MINUTES, and every time is rounded to the nearest minute.
        return new long[]{
                toMinute(fajr),
                toMinute(sunrise),
                toMinute(toMillis(date, sun[1]) + DHUHR_MINUTES * 60000),
                toMinute(sunTime(date, sun, asrAltitude, 1)),
                toMinute(sunset),
                toMinute(isha)};
    }

    /**
     * Example for a 10-hour night: the middle rule gives 5 h, the seventh rule about 1 h 26 min,
     * and the angle-based rule with an angle of 18 gives 10 × 18 / 60 = 3 h.
     */
    private double nightPortion(double night, double angle) {
        switch (highLatitudeRule) {
            case MIDDLE_OF_THE_NIGHT:
                return night / 2;
            case SEVENTH:
                return night / 7;
            default:
                return night * angle / 60;
        }
    }

    /**
     * The sun's declination (degrees) and the hour of solar noon (UTC) of the date, at that noon.
     */
    private double[] sunPosition(int[] date) {
        // Days since the 2451545.0 epoch, moved by longitude/360 of a day toward local noon.
        // Example: 90° east subtracts 0.25 day.
        double d = CalendarUtils.julianDayNumber(date[0], date[1], date[2]) - longitude / 360 - 2451545.0;
        // g is the sun's mean anomaly, q its mean longitude, l its ecliptic longitude, and e the
        // obliquity, with every angle in degrees before conversion.
        double g = Math.toRadians(357.529 + 0.98560028 * d);
        double q = 280.459 + 0.98564736 * d;
        double l = Math.toRadians(q + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double e = Math.toRadians(23.439 - 0.00000036 * d);
        // atan2 keeps the right ascension in the same quadrant as l. Dividing by 15 turns degrees
        // into hours.
        double rightAscension = Math.toDegrees(Math.atan2(Math.cos(e) * Math.sin(l), Math.cos(l))) / 15;
        double equationOfTime = q / 15 - rightAscension;
        // q keeps growing with d, so whole days are removed to bring the equation of time near
        // zero hours.
        equationOfTime -= 24 * Math.round(equationOfTime / 24);
        double declination = Math.toDegrees(Math.asin(Math.sin(e) * Math.sin(l)));
        // Example: at 15° east with an equation of time of 0, noon falls at 12 − 0 − 1 = 11.0 h
        // UTC. A far longitude can push this below 0 or past 24, and toMillis handles that.
        return new double[]{declination, 12 - equationOfTime - longitude / 15};
    }

    /**
     * When the sun stands at the altitude (degrees), before noon (direction -1) or after it (1);
     * NaN where it never does that day.
     */
    private double sunTime(int[] date, double[] sun, double altitude, int direction) {
        // The hour angle comes from cos H = (sin alt − sin φ sin δ) / (cos φ cos δ). When that
        // ratio falls outside [-1, 1], acos gives NaN and toMillis passes the NaN on.
        double lat = Math.toRadians(latitude);
        double decl = Math.toRadians(sun[0]);
        double hourAngle = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(altitude)) - Math.sin(lat) * Math.sin(decl))
                / (Math.cos(lat) * Math.cos(decl))));
        // The result is noon plus or minus H/15 hours.
        return toMillis(date, sun[1] + direction * hourAngle / 15);
    }

    private static double toMillis(int[] date, double hours) {
        if (Double.isNaN(hours)) return Double.NaN;
        // Only one day is rolled, so hours between -24 and 48 end up in [0, 24).
        if (hours < 0) {
            date = CalendarUtils.previousDate(date[0], date[1], date[2]);
            hours += 24;
        } else if (hours >= 24) {
            date = CalendarUtils.nextDate(date[0], date[1], date[2]);
            hours -= 24;
        }
        return CalendarUtils.toEpochMillisFromHours(date[0], date[1], date[2], hours);
    }

    private static long toMinute(double millis) {
        // Rounds to the nearest minute, half up. Example: 89,970,000 ms is 1499.5 min, which
        // rounds to 1500 min, or 90,000,000 ms.
        return Math.round(millis / 60000) * 60000;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /** The date is a Friday (a Julian day number modulo 7 counts from Monday). */
    public boolean isJumuah() {
        return CalendarUtils.julianDayNumber(year, month, day) % 7 == 4;
    }

    public long getFajrTime() {
        return today[0];
    }

    public long getSunriseTime() {
        return today[1];
    }

    public long getDhuhrTime() {
        return today[2];
    }

    public long getAsrTime() {
        return today[3];
    }

    public long getMaghribTime() {
        return today[4];
    }

    public long getIshaTime() {
        return today[5];
    }

    /** The next day's Fajr. */
    public long getNextFajrTime() {
        return nextFajr;
    }

    /** The previous day's Isha. */
    public long getPreviousIshaTime() {
        return previousIsha;
    }

    /** The Fajr one day after getNextFajrTime(). */
    public long getDayAfterNextFajrTime() {
        return dayAfterNextFajr;
    }

    /**
     * Ids are ordinals and are kept in Preferences, so reordering enum constants changes what
     * stored ids mean.
     */
    public static int getId(PrayerAuthority authority) {
        return authority.ordinal();
    }

    public static int getId(Madhab madhab) {
        return madhab.ordinal();
    }

    public static int getId(HighLatitudeRule rule) {
        return rule.ordinal();
    }

    public static int getTitleRes(PrayerAuthority authority) {
        return AUTHORITY_TITLES[authority.ordinal()];
    }

    public static int getTitleRes(Madhab madhab) {
        return madhab == Madhab.HANAFI ? R.string.madhab_hanafi : R.string.madhab_not_hanafi;
    }

    public static int getTitleRes(HighLatitudeRule rule) {
        return RULE_TITLES[rule.ordinal()];
    }

    /** The authority stored under the id, or null for -1. */
    public static PrayerAuthority findAuthority(int id) {
        // Unlike asrMethodAt and higherLatitudeMethodAt, this checks the bounds and returns null.
        return id >= 0 && id < PrayerAuthority.values().length ? PrayerAuthority.values()[id] : null;
    }

    /**
     * values()[id] throws ArrayIndexOutOfBoundsException for -1, the Preferences default.
     */
    public static Madhab asrMethodAt(int id) {
        return Madhab.values()[id];
    }

    public static HighLatitudeRule higherLatitudeMethodAt(int id) {
        return HighLatitudeRule.values()[id];
    }

    /** The Kurdistan cities for KURDISTAN, else every authority but those cities. */
    public static PrayerAuthority[] authoritiesFor(PrayerAuthority authority) {
        PrayerAuthority[] all = PrayerAuthority.values();
        // copyOfRange excludes its end, so the main list stops just before the first city.
        int cities = PrayerAuthority.KURDISTAN_AQRAH.ordinal();
        return authority == PrayerAuthority.KURDISTAN
                ? Arrays.copyOfRange(all, cities, all.length)
                : Arrays.copyOfRange(all, 0, cities);
    }

    /** A Kurdistan city stands under KURDISTAN in the main list. */
    public static PrayerAuthority toAuthority(PrayerAuthority authority) {
        return authority.ordinal() >= PrayerAuthority.KURDISTAN_AQRAH.ordinal() ? PrayerAuthority.KURDISTAN : authority;
    }

    public static boolean isCustomAuthority(PrayerAuthority authority) {
        return authority == PrayerAuthority.KURDISTAN;
    }
}
