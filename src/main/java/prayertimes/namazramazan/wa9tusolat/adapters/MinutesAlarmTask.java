/*
 * Runnable that reschedules the next prayer alarm for the owning adapter's activity;
 * MinutesBeforeAdapter starts it on its own thread after saving.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import prayertimes.namazramazan.wa9tusolat.utils.AlarmUtils;

class MinutesAlarmTask implements Runnable {

    final MinutesBeforeAdapter owner;

    MinutesAlarmTask(MinutesBeforeAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        AlarmUtils.scheduleNextPrayerAlarm(owner.activity, false);
    }
}
