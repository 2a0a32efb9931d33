// Stand-in for the mobile ads SDK, which no package registry reachable here serves:
// told when an interstitial closes.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
