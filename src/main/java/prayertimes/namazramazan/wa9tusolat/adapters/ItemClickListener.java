/*
 * Turns a row click into a choice: the row's adapter position goes to onItemChosen, and a true
 * result closes the screen through onBackPressed.
 */
package prayertimes.namazramazan.wa9tusolat.adapters;

import android.view.View;

class ItemClickListener implements View.OnClickListener {

    final OptionsAdapter owner;

    ItemClickListener(OptionsAdapter owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        int idx = owner.recyclerView.getChildAdapterPosition(v);
        boolean finish = owner.onItemChosen(idx);

        if(finish)
        {
            owner.activity.onBackPressed();
        }
    }

}
