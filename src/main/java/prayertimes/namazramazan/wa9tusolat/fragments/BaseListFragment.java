/*
 * Template for single-list settings screens: onCreateView inflates a shared layout, gives its
 * RecyclerView a vertical LinearLayoutManager, then asks the subclass for the adapter and the
 * title resource.
 */
package prayertimes.namazramazan.wa9tusolat.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.adapters.OptionsAdapter;

public abstract class BaseListFragment extends BaseFragment {
    public abstract int getListTitleResId();

    public abstract OptionsAdapter createAdapter(RecyclerView recyclerView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_basic_list, container, false);
        RecyclerView list = view.findViewById(R.id.list_settings);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(manager);
        OptionsAdapter adapter = createAdapter(list);
        list.setAdapter(adapter);
        // Needs the fragment attached to a MainActivity; under any other host getMainActivity is
        // null and this call throws.
        getMainActivity().setTitle(getListTitleResId());
        return view;
    }
}
