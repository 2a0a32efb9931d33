/*
 * Holds one option row for OptionsAdapter: the label text and the tick image, both found once by
 * id in the inflated item view, plus the owning adapter.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import prayertimes.namazramazan.wa9tusolat.R;

class ItemViewHolder extends RecyclerView.ViewHolder {

    final OptionsAdapter owner;
    TextView label;
    ImageView tick;

    public ItemViewHolder(final OptionsAdapter owner, View itemView)
    {
        super(itemView);
        this.owner = owner;
        label = itemView.findViewById(R.id.lbl_item);
        tick = itemView.findViewById(R.id.img_tick_item);
    }
}
