/*
 * Settings list for the higher-latitude method: BaseListFragment supplies the layout and title
 * handling, and this class only provides its adapter, a ToggleModeAdapter bound to the host
 * MainActivity.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.adapters.OptionsAdapter;
import prayertimes.namazramazan.wa9tusolat.adapters.ToggleModeAdapter;

public class HigherLatitudeFragment extends BaseListFragment {


    @Override
    public OptionsAdapter createAdapter(RecyclerView recyclerView) {
        return new ToggleModeAdapter(recyclerView, getMainActivity());
    }

    @Override
    public int getListTitleResId() {
        return R.string.higher_latitude_method;
    }
}
