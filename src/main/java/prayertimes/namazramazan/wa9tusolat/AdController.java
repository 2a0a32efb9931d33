package prayertimes.namazramazan.wa9tusolat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad and asks for the next one; when one closes, the activity opens the
 * page that waited for it.
 */
class AdController extends AdListener {

    final MainActivity activity;
    final InterstitialAd interstitialAd;

    AdController(MainActivity activity)
    {
        this.activity = activity;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdListener(this);
        // Requested at once so an ad may already be loaded at the first page switch.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    boolean shouldShowAd()
    {
        return interstitialAd.isLoaded();
    }

    void showAd()
    {
        interstitialAd.show();
    }

    @Override
    public void onAdClosed()
    {
        // The waiting page opens before the next ad is requested, so one new request follows each
        // close.
        activity.openPendingPage();
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
