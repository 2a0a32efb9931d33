/*
 * Lists an "automatic" row followed by one row per HighLatitudeRule constant and saves the pick to
 * Preferences as an auto flag plus a rule id, then reschedules the next prayer alarm on a new
 * thread.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.HighLatitudeRule;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

public class ToggleModeAdapter extends OptionsAdapter {

    /**
     * Row k (k ≥ 1) shows values[k - 1]; for example row 1 is the first constant.
     */
    HighLatitudeRule[] values = HighLatitudeRule.values();

    public ToggleModeAdapter(RecyclerView recyclerView, MainActivity activity)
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
            return Preferences.isAutoHighLatitude(activity);
        }
        else
        {
            // A specific row needs automatic off as well as a matching id, so row 0 and a specific
            // row are never ticked together.
            return !Preferences.isAutoHighLatitude(activity)
                && Preferences.getHighLatitude(activity) == PrayerTimes.getId(values[position - 1]);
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
            Preferences.setAutoHighLatitude(activity, true);
            Preferences.setHighLatitude(activity, -1);
        }
        else
        {
            Preferences.setAutoHighLatitude(activity, false);
            Preferences.setHighLatitude(activity, PrayerTimes.getId(values[position - 1]));
        }

        new Thread(new ToggleModeAlarmTask(this)).start();
        // True tells ItemClickListener to go back once the choice is saved.
        return true;
    }
}
