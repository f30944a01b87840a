/*
 * Stand-in for com.comscore.Analytics of the comScore Android analytics library (6.x), whose
 * native code does not run on the JVM. Only the members the app calls; each logs what it was told.
 */
package com.comscore;

import android.content.Context;
import android.util.Log;

public final class Analytics {
    private static final String TAG = "comScore";
    private static final Configuration configuration = new Configuration();

    private Analytics() {
    }

    public static Configuration getConfiguration() {
        return configuration;
    }

    public static void setLogLevel(int level) {
        Log.d(TAG, "setLogLevel " + level);
    }

    /**
     * Only logs the package name; the comScore library starts collecting and sending measurements
     * here.
     */
    public static void start(Context context) {
        Log.d(TAG, "start " + context.getPackageName());
    }

    public static void notifyUxActive() {
        Log.d(TAG, "notifyUxActive");
    }

    public static void notifyUxInactive() {
        Log.d(TAG, "notifyUxInactive");
    }
}
