// Stand-in for the Android support library, which no package registry reachable here serves:
// the stand-in RecyclerView always lays its rows out in one vertical column.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
