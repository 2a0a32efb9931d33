// Stand-in for the Android support library, which no package registry reachable here serves:
// hands on to Context.getColor.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    /**
     * Context.getColor needs API 23; the library also works below it.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
