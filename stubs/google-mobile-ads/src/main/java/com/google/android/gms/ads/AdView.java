// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.0.1 API): loads nothing from a
// network and answers every ad request as an unfilled ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) { this.adSize = adSize; }

    public AdSize getAdSize() { return adSize; }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }

    public String getAdUnitId() { return adUnitId; }

    public void setAdListener(AdListener adListener) { this.adListener = adListener; }

    /** Unfilled: no ad is fetched. */
    public void loadAd(AdRequest request) {
        // Fails at once without checks; the SDK answers later and throws if size or unit id is
        // unset.
        if (adListener != null) adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }

    public void destroy() {
    }
}
