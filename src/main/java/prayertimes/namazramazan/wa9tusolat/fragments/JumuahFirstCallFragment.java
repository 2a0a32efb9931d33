/*
 * Settings list for the Jumuah first call: BaseListFragment supplies the layout and title
 * handling, and this class only provides its adapter, a MinutesBeforeAdapter bound to the host
 * MainActivity.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.adapters.MinutesBeforeAdapter;
import prayertimes.namazramazan.wa9tusolat.adapters.OptionsAdapter;

public class JumuahFirstCallFragment extends BaseListFragment {


    @Override
    public OptionsAdapter createAdapter(RecyclerView recyclerView) {
        return new MinutesBeforeAdapter(recyclerView, getMainActivity());
    }

    @Override
    public int getListTitleResId() {
        return R.string.jumuah_first_call;
    }
}
