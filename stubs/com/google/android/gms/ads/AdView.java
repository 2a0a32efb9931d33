// Stand-in for the mobile ads SDK, which no package registry reachable here serves:
// the banner is a plain grey placeholder bar and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /**
     * Loads nothing and tells no listener, unlike the SDK.
     */
    public void loadAd(AdRequest request) {
    }
}
