/*
 * Forwards a refused activity-transition request to each of the tracker's listeners as onError. A
 * listener whose reference has been cleared is skipped.
 */
package activity

import com.google.android.gms.location.ActivityTransitionRequest
import com.google.android.gms.tasks.OnFailureListener

/**
 * Play services refused the transition request: the tracker's listeners get the exception.
 */
class ActivityTransitionFailureListener(
    private val tracker: ActivityTracker,
    private val request: ActivityTransitionRequest
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        for (ref in tracker.getListeners()) {
            // The same exception object reaches every listener that is still reachable.
            ref.get()?.onError(exception)
        }
    }
}
