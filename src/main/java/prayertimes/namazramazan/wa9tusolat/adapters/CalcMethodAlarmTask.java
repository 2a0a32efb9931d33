/*
 * Runnable that reschedules the next prayer alarm for the owning adapter's activity;
 * CalcMethodAdapter starts it on its own thread after a choice.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import prayertimes.namazramazan.wa9tusolat.utils.AlarmUtils;

class CalcMethodAlarmTask implements Runnable {

    final CalcMethodAdapter owner;

    CalcMethodAlarmTask(CalcMethodAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        AlarmUtils.scheduleNextPrayerAlarm(owner.activity, false);
    }
}
