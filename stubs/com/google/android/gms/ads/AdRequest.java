// Stand-in for the mobile ads SDK, which no package registry reachable here serves:
// a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
