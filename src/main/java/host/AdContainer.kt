/*
 * Lets the ad player read the host's context and ask whether the host is shown.
 */
package host

import android.content.Context

/**
 * The host app as the ad player sees it: its context and whether it is shown.
 */
interface AdContainer {
    val context: Context?
    fun isInBackground(): Boolean
    fun isInForeground(): Boolean
}
