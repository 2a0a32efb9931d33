/*
 * Picks the jumuah reminder lead time in minutes and saves it to Preferences, then reschedules the
 * next prayer alarm on a new thread; labels come from a formatted string rather than a title
 * resource.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

public class MinutesBeforeAdapter extends OptionsAdapter {

    public MinutesBeforeAdapter(RecyclerView recyclerView, MainActivity activity)
    {
        super(recyclerView, activity);
    }

    // rows stand for 10, 15, 20, 25 and 30 minutes
    @Override
    public int getItemCount()
    {
        return 5;
    }

    @Override
    public boolean isSelected(int position)
    {
        // Inverts the row mapping with integer division: 20 minutes gives (20 - 10) / 5 = 2, the
        // third row; a value off the 5-minute steps such as 22 also lands on row 2.
        return ((Preferences.getMinutesBeforeJumuah(activity) - 10) / 5) == position;
    }

    @Override
    public boolean onItemChosen(int position)
    {
        Preferences.setMinutesBeforeJumuah(activity, 10 + position * 5);
        new Thread(new MinutesAlarmTask(this)).start();
        return true;
    }

    @Override
    public String getItemText(int position)
    {
        return activity.getString(R.string.minutes_before_jumuah, 10 + position * 5);
    }
}
