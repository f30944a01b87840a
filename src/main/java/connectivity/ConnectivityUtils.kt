/*
 * Reports connectivity from the deprecated active network info. A missing service or no active
 * network gives false.
 */
package connectivity

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityUtils {

    /** Whether the device has a connected network (needs ACCESS_NETWORK_STATE). */
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }
}
