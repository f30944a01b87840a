// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.0.1 API): loads nothing from a
// network and answers every ad request as an unfilled ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class PublisherInterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean immersiveMode;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    public void setImmersiveMode(boolean immersiveMode) { this.immersiveMode = immersiveMode; }

    /** Unfilled: no ad is fetched. */
    public void loadAd(PublisherAdRequest request) {
        // The listener is called at once, inside loadAd, whereas the real SDK reports the load
        // result later, asynchronously.
        if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public boolean isLoaded() { return false; }

    public void show() {
    }
}
