/*
 * Settings list for the prayer notification sound: BaseListFragment supplies the layout and title
 * handling, and this class only provides its adapter, an AlertTypeAdapter bound to the host
 * MainActivity.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.adapters.AlertTypeAdapter;
import prayertimes.namazramazan.wa9tusolat.adapters.OptionsAdapter;

public class PrayerSoundFragment extends BaseListFragment {
    @Override
    public OptionsAdapter createAdapter(RecyclerView recyclerView) {
        return new AlertTypeAdapter(recyclerView, getMainActivity());
    }

    @Override
    public int getListTitleResId() {
        return R.string.prayer_notification_sound;
    }
}
