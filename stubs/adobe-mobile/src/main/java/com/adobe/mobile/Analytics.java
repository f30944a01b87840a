/*
 * Stand-in for com.adobe.mobile.Analytics of the Adobe Mobile SDK v4, which is not served. Only
 * the members the app calls; each logs the hit it was given.
 */
package com.adobe.mobile;

import android.util.Log;

import java.util.Map;

public final class Analytics {
    private static final String TAG = "ADBMobile";

    private Analytics() {
    }

    /**
     * Only logs; the Adobe SDK sends this as an analytics hit.
     */
    public static void trackState(String state, Map<String, Object> contextData) {
        Log.d(TAG, "trackState " + state + " " + contextData);
    }

    public static void trackAction(String action, Map<String, Object> contextData) {
        Log.d(TAG, "trackAction " + action + " " + contextData);
    }
}
