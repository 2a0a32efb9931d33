/*
 * Pairs a PrayerAuthority with a Madhab in a package-private holder whose fields are public, so
 * callers can read them through the getters or write them directly.
 */
package prayertimes.namazramazan.wa9tusolat.utils;

class PrayerSettings {

    public PrayerAuthority authority;
    public Madhab madhab;
    public PrayerSettings(PrayerAuthority authority, Madhab madhab) {
        this.authority=authority;
        this.madhab=madhab;
    }
    public PrayerAuthority getAuthority() {
        return authority;
    }

    public Madhab getMadhab() {
        return madhab;
    }
}
