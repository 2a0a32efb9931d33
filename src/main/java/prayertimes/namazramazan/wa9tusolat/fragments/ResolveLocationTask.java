/*
 * Carries a fragment and the PrayerTimes it just drew, so that resolveLocation and its
 * nearest-city lookup run on the background thread started by loadPrayerTimes.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;

class ResolveLocationTask implements Runnable {

    final PrayerTimeFragment fragment;
    final PrayerTimes prayerTimes;

    ResolveLocationTask(PrayerTimeFragment fragment, PrayerTimes prayerTimes) {
        this.fragment = fragment;
        this.prayerTimes = prayerTimes;
    }

    @Override
    public void run() {
        fragment.resolveLocation(prayerTimes);
    }
}
