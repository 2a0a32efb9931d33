/*
 * Gives BaseListFragment a list screen titled with the Asr juristic method string, backed by a
 * CalcMethodAdapter built from the RecyclerView and the main activity.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.adapters.CalcMethodAdapter;
import prayertimes.namazramazan.wa9tusolat.adapters.OptionsAdapter;

public class AsrJuristicFragment extends BaseListFragment {

    @Override
    public OptionsAdapter createAdapter(RecyclerView rv) {
        return new CalcMethodAdapter(rv, this.getMainActivity());
    }

    @Override
    public int getListTitleResId() {
        return R.string.asr_juristic_method;
    }
}
