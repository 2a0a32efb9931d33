/*
 * Runnable that reschedules the next prayer alarm for the owning adapter's activity;
 * ToggleModeAdapter starts it on its own thread after a choice.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import prayertimes.namazramazan.wa9tusolat.utils.AlarmUtils;

class ToggleModeAlarmTask implements Runnable {

    final ToggleModeAdapter owner;

    ToggleModeAlarmTask(ToggleModeAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        AlarmUtils.scheduleNextPrayerAlarm(owner.activity, false);
    }
}
