/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.AdEvents of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls; each logs the event it sends.
 */
package com.iab.omid.library.partner.adsession;

import android.util.Log;

import com.iab.omid.library.partner.adsession.media.VastProperties;

public final class AdEvents {
    private final AdSession adSession;

    private AdEvents(AdSession adSession) {
        this.adSession = adSession;
    }

    public static AdEvents createAdEvents(AdSession adSession) {
        if (adSession == null) {
            throw new IllegalArgumentException("AdSession is null");
        }
        if (adSession.configuration.impressionOwner != Owner.NATIVE) {
            throw new IllegalStateException("Impression is not owned by native");
        }
        return new AdEvents(adSession);
    }

    public void impressionOccurred() {
        if (adSession.finished || !adSession.started) {
            throw new IllegalStateException("AdSession is not active");
        }
        // Only logs; the real SDK passes the impression on to the session's verification scripts.
        Log.d(AdSession.TAG, "impressionOccurred");
    }

    public void loaded(VastProperties vastProperties) {
        if (adSession.finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        Log.d(AdSession.TAG, "loaded " + vastProperties);
    }
}
