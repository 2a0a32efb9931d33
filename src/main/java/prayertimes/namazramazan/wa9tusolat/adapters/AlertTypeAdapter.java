/*
 * Offers three alert-sound choices in a single-choice list and stores the chosen row index itself
 * as the alert type in Preferences, so a row is ticked exactly when the stored type equals its
 * position.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.Preferences;

public class AlertTypeAdapter extends OptionsAdapter {

    public AlertTypeAdapter(RecyclerView recyclerView, MainActivity activity)
    {
        super(recyclerView, activity);
    }

    @Override
    public int getItemCount()
    {
        return 3;
    }

    @Override
    public boolean isSelected(int position)
    {
        return Preferences.getAlertType(activity) == position;
    }

    @Override
    public int getTitleRes(int position)
    {
        // Row 0 is none, row 1 the Android default, and any other position, here only row 2, the
        // adhan.
        switch(position)
        {
            case 0: return R.string.sound_none;
            case 1: return R.string.sound_android_default;
            default: return R.string.sound_adhan;
        }
    }

    @Override
    public boolean onItemChosen(int position)
    {
        // Returning true makes ItemClickListener go back once the choice is saved.
        Preferences.setAlertType(activity, position);
        return true;
    }

}
