/*
 * Stand-in for the Google Play services library (play-services-location), which the test host
 * lacks. It holds only the members the app calls.
 */
package com.google.android.gms.location;

import android.content.Context;

public class ActivityRecognition {

    public static ActivityRecognitionClient getClient(Context context) {
        return new ActivityRecognitionClient();
    }
}
