/*
 * Walks down the baseContext chain, because a view's context may wrap its Activity several times;
 * a chain that ends without an Activity gives null.
 */
package utils

import android.app.Activity
import android.content.ContextWrapper
import android.view.View

object ViewUtils {

    /** The Activity the view's context wraps, or null. */
    fun getActivity(view: View): Activity? {
        var context = view.context
        while (context is ContextWrapper) {
            if (context is Activity) return context
            context = context.baseContext
        }
        return null
    }
}
