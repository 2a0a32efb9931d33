/*
 * Runnable that reschedules the next prayer alarm for the owning adapter's activity;
 * RingtoneAdapter starts it on its own thread after each choice.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import prayertimes.namazramazan.wa9tusolat.utils.AlarmUtils;

class RingtoneAlarmTask implements Runnable {

    final RingtoneAdapter owner;

    RingtoneAlarmTask(RingtoneAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        AlarmUtils.scheduleNextPrayerAlarm(owner.activity, false);
    }
}
