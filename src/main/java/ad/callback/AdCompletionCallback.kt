/*
 * AdVideoModel calls onClick and onTouchEvent on this for its manager.
 */
package ad.callback

import android.view.MotionEvent

/**
 * The host's callback for one ad slot.
 */
interface AdCompletionCallback {
    fun onAdStarted()

    fun onClick()

    fun onTouchEvent(event: MotionEvent)
}
