// Stand-in for the Google Mobile Ads SDK (play-services-ads 19.0.1 API): loads nothing from a
// network and answers every ad request as an unfilled ad.
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import java.util.Collections;
import java.util.Map;

public class MobileAds {
    /** Completes at once with the stand-in's single, ready adapter. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        final AdapterStatus ready = new AdapterStatus() {
            @Override public State getInitializationState() { return State.READY; }
            @Override public String getDescription() { return "stand-in"; }
            @Override public int getLatency() { return 0; }
        };
        final Map<String, AdapterStatus> statuses = Collections.singletonMap("com.google.android.gms.ads.MobileAds", ready);
        // The context is ignored; the SDK starts its services with it and calls the listener
        // later.
        if (listener != null) listener.onInitializationComplete(() -> statuses);
    }
}
