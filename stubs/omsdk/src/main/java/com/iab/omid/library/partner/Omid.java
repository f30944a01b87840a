/*
 * Stand-in for com.iab.omid.library.<partner>.Omid of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls; it keeps the activation state.
 */
package com.iab.omid.library.partner;

import android.content.Context;

public final class Omid {
    private static boolean active;

    private Omid() {
    }

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        // Only a flag is set here; the real SDK also prepares its measurement services on
        // activation.
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
