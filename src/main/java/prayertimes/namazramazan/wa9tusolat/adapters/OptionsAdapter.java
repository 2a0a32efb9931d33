/*
 * Base for the single-choice option lists: it inflates each row, wires its click to
 * ItemClickListener and binds a tick and a label, while subclasses decide the row count, the
 * selected row, the text and what a choice does. Text comes from getItemText, which by default
 * looks up getTitleRes, so a subclass must override one of the two.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import prayertimes.namazramazan.wa9tusolat.MainActivity;
import prayertimes.namazramazan.wa9tusolat.R;
import prayertimes.namazramazan.wa9tusolat.utils.FontStyle;
import prayertimes.namazramazan.wa9tusolat.utils.TypefaceUtils;

public abstract class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept so ItemClickListener can turn a clicked view back into a position; activity serves
     * subclasses and alarm tasks for Preferences and strings.
     */
    protected RecyclerView recyclerView;
    protected MainActivity activity;

    public OptionsAdapter(RecyclerView recyclerView, MainActivity activity)
    {
        this.recyclerView = recyclerView;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);

        itemView.setOnClickListener(new ItemClickListener(this));

        ItemViewHolder vh = new ItemViewHolder(this, itemView);
        TypefaceUtils.setTypeface(activity, vh.label, FontStyle.REGULAR);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ItemViewHolder item = (ItemViewHolder) holder;
        // INVISIBLE rather than GONE keeps the tick's space, so labels stay aligned whether or not
        // a row is ticked.
        item.tick.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        item.label.setText(getItemText(position));
    }

    public abstract boolean isSelected(int position);

    public String getItemText(int position)
    {
        return activity.getString(getTitleRes(position));
    }

    public int getTitleRes(int position)
    {
        return 0;
    }

    public abstract boolean onItemChosen(int position);

}
