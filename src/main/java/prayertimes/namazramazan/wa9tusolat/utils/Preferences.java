/*
 * Keeps typed settings in a private SharedPreferences file named settings. Each key is fixed and
 * comes with the default returned while it is missing. The setters use apply, so the new value can
 * be read at once while the disk write happens later. Authority, madhab and high-latitude ids
 * default to -1, and PrayerTimes stores enum ordinals there. The last location is kept as raw
 * double bits in long slots.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import prayertimes.namazramazan.wa9tusolat.model.PrayerSettings;

/**
 * The app's settings and last location, kept in one SharedPreferences file.
 */
public class Preferences {

    /**
     * The file is looked up on every call; the platform returns the same instance for the same
     * name.
     */
    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        return prefs(ctx).getBoolean(key, defaultValue);
    }

    private static void putBoolean(Context ctx, String key, boolean value) {
        // apply returns before the write reaches disk, but a read right after already sees the
        // value.
        prefs(ctx).edit().putBoolean(key, value).apply();
    }

    private static int getInt(Context ctx, String key, int defaultValue) {
        return prefs(ctx).getInt(key, defaultValue);
    }

    private static void putInt(Context ctx, String key, int value) {
        prefs(ctx).edit().putInt(key, value).apply();
    }

    public static boolean isPrayerNotificationEnabled(Context ctx) {
        return getBoolean(ctx, "notification", true);
    }

    public static void setPrayerNotificationEnabled(Context ctx, boolean enabled) {
        putBoolean(ctx, "notification", enabled);
    }

    public static boolean isJumuahFirstCallEnabled(Context ctx) {
        return getBoolean(ctx, "jumuah_first_call", false);
    }

    public static void setJumuahFirstCallEnabled(Context ctx, boolean enabled) {
        putBoolean(ctx, "jumuah_first_call", enabled);
    }

    public static int getMinutesBeforeJumuah(Context ctx) {
        return getInt(ctx, "minutes_before_jumuah", 30);
    }

    public static void setMinutesBeforeJumuah(Context ctx, int minutes) {
        putInt(ctx, "minutes_before_jumuah", minutes);
    }

    /**
     * 0 no sound, 1 the system notification sound, 2 the adhan.
     */
    public static int getAlertType(Context ctx) {
        // The default of 1 is the system notification sound.
        return getInt(ctx, "alert_type", 1);
    }

    public static void setAlertType(Context ctx, int type) {
        putInt(ctx, "alert_type", type);
    }

    public static boolean isAutoAuthority(Context ctx) {
        return getBoolean(ctx, "auto_authority", true);
    }

    public static void setAutoAuthority(Context ctx, boolean auto) {
        putBoolean(ctx, "auto_authority", auto);
    }

    public static int getAuthority(Context ctx) {
        // -1 means nothing is stored; findAuthority maps it to null.
        return getInt(ctx, "authority", -1);
    }

    public static void setAuthority(Context ctx, int id) {
        putInt(ctx, "authority", id);
    }

    public static boolean isAutoMadhab(Context ctx) {
        return getBoolean(ctx, "auto_madhab", true);
    }

    public static void setAutoMadhab(Context ctx, boolean auto) {
        putBoolean(ctx, "auto_madhab", auto);
    }

    public static int getMadhab(Context ctx) {
        return getInt(ctx, "madhab", -1);
    }

    public static void setMadhab(Context ctx, int id) {
        putInt(ctx, "madhab", id);
    }

    public static boolean isAutoHighLatitude(Context ctx) {
        return getBoolean(ctx, "auto_high_latitude", true);
    }

    public static void setAutoHighLatitude(Context ctx, boolean auto) {
        putBoolean(ctx, "auto_high_latitude", auto);
    }

    public static int getHighLatitude(Context ctx) {
        // -1 means nothing is stored; higherLatitudeMethodAt cannot take it.
        return getInt(ctx, "high_latitude", -1);
    }

    public static void setHighLatitude(Context ctx, int id) {
        putInt(ctx, "high_latitude", id);
    }

    public static long getLastAlertTime(Context ctx) {
        return prefs(ctx).getLong("last_alert_time", 0);
    }

    public static void setLastAlertTime(Context ctx, long time) {
        prefs(ctx).edit().putLong("last_alert_time", time).apply();
    }

    /**
     * The last stored location, or null before the first fix.
     */
    public static PrayerSettings getPrayerSettings(Context ctx) {
        SharedPreferences p = prefs(ctx);
        // Latitude alone is tested, because setPrayerSettings always writes all four keys
        // together.
        if (!p.contains("latitude")) return null;
        return new PrayerSettings(
                Double.longBitsToDouble(p.getLong("latitude", 0)),
                Double.longBitsToDouble(p.getLong("longitude", 0)),
                p.getLong("first_call_minutes", 0),
                p.getInt("mode", 0));
    }

    /**
     * One editor holds all four values, so they are applied together.
     */
    public static void setPrayerSettings(Context ctx, PrayerSettings settings) {
        prefs(ctx).edit()
                .putLong("latitude", Double.doubleToLongBits(settings.getLatitude()))
                .putLong("longitude", Double.doubleToLongBits(settings.getLongitude()))
                .putLong("first_call_minutes", settings.getFixTime())
                .putInt("mode", settings.getModeIndex())
                .apply();
    }
}
