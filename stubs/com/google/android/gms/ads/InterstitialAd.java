// Stand-in for the mobile ads SDK, which no package registry reachable here serves:
// loadAd makes an ad ready at once, and show() closes it at once.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            // Closes at once, with no ad shown.
            listener.onAdClosed();
        }
    }
}
