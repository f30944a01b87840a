// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.0.1 API): loads nothing from a
// network and answers every ad request as an unfilled ad.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
