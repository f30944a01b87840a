/*
 * Stand-in for the Google Play services library (play-services-location), which the test host
 * lacks. It holds only the members the app calls.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ActivityRecognitionClient {

    /** The request is accepted at once; results come as broadcasts to the PendingIntent. */
    public Task<Void> requestActivityTransitionUpdates(ActivityTransitionRequest request, PendingIntent pendingIntent) {
        return Tasks.forResult(null);
    }
}
