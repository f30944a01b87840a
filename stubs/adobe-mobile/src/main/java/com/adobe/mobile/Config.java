/*
 * Stand-in for com.adobe.mobile.Config of the Adobe Mobile SDK v4, which is not served. Only the
 * members the app calls; it keeps what it is given and logs it.
 */
package com.adobe.mobile;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class Config {
    private static final String TAG = "ADBMobile";
    private static Context context;
    private static boolean debugLogging;
    private static AdobeDataCallback dataCallback;

    private Config() {
    }

    public enum MobileDataEvent {
        MOBILE_EVENT_LIFECYCLE,
        MOBILE_EVENT_ACQUISITION_INSTALL,
        MOBILE_EVENT_ACQUISITION_LAUNCH
    }

    public interface AdobeDataCallback {
        void call(MobileDataEvent event, Map<String, Object> contextData);
    }

    public static void setContext(Context value) {
        context = value;
        Log.d(TAG, "setContext");
    }

    public static void setDebugLogging(Boolean value) {
        debugLogging = value;
        Log.d(TAG, "setDebugLogging " + value);
    }

    /**
     * Kept but never called here; the Adobe SDK calls it with lifecycle and acquisition data.
     */
    public static void registerAdobeDataCallback(AdobeDataCallback callback) {
        dataCallback = callback;
        Log.d(TAG, "registerAdobeDataCallback");
    }
}
