/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.AdSession of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls; it keeps the session state and logs what it is told.
 */
package com.iab.omid.library.partner.adsession;

import android.util.Log;
import android.view.View;

import com.iab.omid.library.partner.Omid;

import java.lang.ref.WeakReference;
import java.util.UUID;

public class AdSession {
    static final String TAG = "OMSDK";
    final String adSessionId = UUID.randomUUID().toString();
    final AdSessionConfiguration configuration;
    final AdSessionContext context;
    private WeakReference<View> adView = new WeakReference<>(null);
    boolean started;
    boolean finished;

    private AdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    public static AdSession createAdSession(AdSessionConfiguration configuration, AdSessionContext context) {
        if (!Omid.isActive()) {
            throw new IllegalStateException("Method called before OM SDK activation");
        }
        AdSession session = new AdSession(configuration, context);
        Log.d(TAG, "createAdSession " + configuration.creativeType + " " + context.verificationScriptResources);
        return session;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        // Only marks the session started; the real SDK begins measuring the registered ad view
        // here.
        Log.d(TAG, "start " + configuration.creativeType);
    }

    public void finish() {
        if (finished) {
            return;
        }
        finished = true;
        adView.clear();
        Log.d(TAG, "finish");
    }

    public void error(ErrorType errorType, String message) {
        if (finished) {
            throw new IllegalStateException("AdSession is finished");
        }
        Log.d(TAG, "error " + errorType + " " + message);
    }

    public void registerAdView(View view) {
        if (finished) {
            return;
        }
        adView = new WeakReference<>(view);
        Log.d(TAG, "registerAdView");
    }

    public void addFriendlyObstruction(View view, FriendlyObstructionPurpose purpose, String detailedReason) {
        if (finished) {
            return;
        }
        // The view is ignored and nothing is kept, unlike the real SDK, which records the
        // obstruction for viewability measurement.
        Log.d(TAG, "addFriendlyObstruction " + purpose + " " + detailedReason);
    }
}
