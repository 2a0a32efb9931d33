/*
 * Settings list for the calculation convention: the caller stores the chosen PrayerAuthority with
 * setCalculationMethod, and createAdapter passes it to the adapter as the selected entry.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.support.v7.widget.RecyclerView;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.adapters.OptionsAdapter;
import prayertimes.namazramazan.wa9tusolat.adapters.RingtoneAdapter;
import prayertimes.namazramazan.wa9tusolat.utils.PrayerAuthority;

public class ConventionFragment extends BaseListFragment {
    PrayerAuthority calculationMethod = null;


    @Override
    public OptionsAdapter createAdapter(RecyclerView recyclerView) {
        RingtoneAdapter adapter = new RingtoneAdapter(recyclerView, getMainActivity());
        adapter.setSelected(calculationMethod);
        return adapter;
    }


    /**
     * Takes effect only if called before onCreateView, because the field is read just once, when
     * createAdapter builds the adapter.
     */
    public void setCalculationMethod(PrayerAuthority method) {
        this.calculationMethod = method;
    }

    @Override
    public int getListTitleResId() {
        return R.string.convention;
    }
}
