/*
 * Single-choice list of prayer authorities stored in Preferences as an auto flag and an authority
 * id. Choosing a custom authority hands it to the activity's convention picker and keeps the list
 * open; any other row saves the choice and lets the list close. Each choice reschedules the next
 * prayer alarm on a new thread.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerAuthority;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerTimes;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

public class RingtoneAdapter extends OptionsAdapter {

    /**
     * Filled by setSelected from PrayerTimes.authoritiesFor; null until then.
     */
    PrayerAuthority[] items;
    PrayerAuthority selected = null;

    public RingtoneAdapter(RecyclerView recyclerView, MainActivity activity)
    {
        super(recyclerView, activity);
    }

    @Override
    public int getItemCount()
    {
        // One row more than the items, for the "automatic" row, which a selected authority
        // skips; items must be set through setSelected before the list is shown.
        return items.length + (selected != null ? 0 : 1);
    }

    public void setSelected(PrayerAuthority authority)
    {
        this.selected = authority;
        this.items = PrayerTimes.authoritiesFor(authority);
    }

    @Override
    public boolean isSelected(int position)
    {
        // with a selected authority the "automatic" row is skipped
        int off = selected != null ? 1 : 0;
        // The offset keeps the index math uniform: without a selected authority position 3 reads
        // items[2]; with one, position 3 reads items[3].
        if(position + off == 0)
        {
            return Preferences.isAutoAuthority(activity);
        }
        else
        {
            // Ticked when automatic is off and either the stored id equals this item's id or the
            // authority found for the stored id converts to this very item.
            return !(Preferences.isAutoAuthority(activity)
                    || Preferences.getAuthority(activity) != PrayerTimes.getId(items[position + off - 1])
                    && PrayerTimes.toAuthority(PrayerTimes.findAuthority(Preferences.getAuthority(activity))) != items[off + position - 1]);
        }
    }

    @Override
    public int getTitleRes(int position)
    {
        return position + (selected != null ? 1 : 0) == 0 ? R.string.automatic : PrayerTimes.getTitleRes(items[(selected != null ? 1 : 0) + position - 1]);
    }

    @Override
    public boolean onItemChosen(int position)
    {
        boolean finish = true;

        int off = selected != null ? 1 : 0;
        if(position + off == 0)
        {
            Preferences.setAutoAuthority(activity, true);
            Preferences.setAuthority(activity, -1);
        }
        else
        {
            // Custom authorities are not saved here; the convention picker receives the item
            // instead.
            if(PrayerTimes.isCustomAuthority(items[position + off - 1]))
            {
                activity.showConventionPicker(items[position + off - 1]);
            }
            else
            {
                Preferences.setAutoAuthority(activity, false);
                Preferences.setAuthority(activity, PrayerTimes.getId(items[position + off - 1]));
            }
        }

        new Thread(new RingtoneAlarmTask(this)).start();
        // The first test excludes the automatic row, which has no item; a custom item keeps the
        // list open for the picker.
        if(position + off - 1 != -1 && PrayerTimes.isCustomAuthority(items[(selected != null ? 1 : 0) + position - 1]))
        {
            finish = false;
        }

        return finish;
    }

}
