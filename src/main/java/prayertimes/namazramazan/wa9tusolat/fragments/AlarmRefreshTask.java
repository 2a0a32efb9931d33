/*
 * Reschedules the next prayer alarm through AlarmUtils for the fragment's activity, passing false;
 * displayPrayerTimes starts it on a new thread after every draw.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import prayertimes.namazramazan.wa9tusolat.utils.AlarmUtils;

class AlarmRefreshTask implements Runnable {

    final PrayerTimeFragment fragment;

    AlarmRefreshTask(PrayerTimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AlarmUtils.scheduleNextPrayerAlarm(fragment.getMainActivity(), false);
    }
}
