/*
 * Lists an "automatic" row followed by one row per Madhab constant, and saves the picked row to
 * Preferences as an auto flag plus a madhab id. After each choice the next prayer alarm is
 * rescheduled on a new thread.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.Madhab;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

public class CalcMethodAdapter extends OptionsAdapter {

    /**
     * Row k (k ≥ 1) shows values[k - 1]; for example row 2 shows values[1].
     */
    Madhab[] values = Madhab.values();

    public CalcMethodAdapter(RecyclerView recyclerView, MainActivity activity)
    {
        super(recyclerView, activity);
    }

    @Override
    public int getItemCount()
    {
        return values.length + 1;
    }

    @Override
    public boolean isSelected(int position)
    {
        if(position == 0)
        {
            return Preferences.isAutoMadhab(activity);
        }
        else
        {
            // A specific row is ticked only when automatic is off and its madhab's id matches the
            // stored one, so row 0 and a specific row are never ticked together.
            return !Preferences.isAutoMadhab(activity)
                && Preferences.getMadhab(activity) == PrayerTimes.getId(values[position - 1]);
        }
    }

    @Override
    public int getTitleRes(int position)
    {
        return position == 0 ? R.string.automatic : PrayerTimes.getTitleRes(values[position - 1]);
    }

    @Override
    public boolean onItemChosen(int position)
    {
        if(position == 0)
        {
            Preferences.setAutoMadhab(activity, true);
            Preferences.setMadhab(activity, -1);
        }
        else
        {
            Preferences.setAutoMadhab(activity, false);
            Preferences.setMadhab(activity, PrayerTimes.getId(values[position - 1]));
        }

        // Rescheduling runs off the UI thread; returning true then lets ItemClickListener close
        // the list.
        new Thread(new CalcMethodAlarmTask(this)).start();
        return true;
    }
}
