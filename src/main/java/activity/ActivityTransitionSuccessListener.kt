/*
 * Tells each of the tracker's listeners onReady once the activity-transition request succeeds. A
 * listener whose reference has been cleared is skipped.
 */
package activity

import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Play services accepted the transition request: the tracker's listeners are told it is ready.
 */
class ActivityTransitionSuccessListener(
    private val tracker: ActivityTracker,
    private val request: ActivityTransitionRequest
) : OnSuccessListener<Void> {

    override fun onSuccess(result: Void?) {
        for (ref in tracker.getListeners()) {
            // The Void result is always ignored; success alone triggers onReady.
            ref.get()?.onReady()
        }
    }
}
