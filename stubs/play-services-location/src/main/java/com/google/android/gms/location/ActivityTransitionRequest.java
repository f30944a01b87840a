/*
 * Stand-in for the Google Play services library (play-services-location), which the test host
 * lacks. It holds only the members the app calls.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public class ActivityTransitionRequest {
    private final List<ActivityTransition> transitions;

    public ActivityTransitionRequest(List<ActivityTransition> transitions) {
        this.transitions = new ArrayList<>(transitions);
    }
}
