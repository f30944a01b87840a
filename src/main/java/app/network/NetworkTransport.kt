/*
 * Maps NetworkCapabilities transport constants to labels. Reordering the constants changes which
 * transport is checked first and moves CELLULAR off ordinal 2. all() exposes values() to Java as a
 * static call.
 */
package app.network

import android.net.NetworkCapabilities

/**
 * Transports DeviceNetworkObserver labels, in the order it checks them; the cellular one (ordinal
 * 2) is labelled with the telephony network type instead.
 */
enum class NetworkTransport(val transportType: Int, val label: String) {
    WIFI(NetworkCapabilities.TRANSPORT_WIFI, "WIFI"),
    ETHERNET(NetworkCapabilities.TRANSPORT_ETHERNET, "ETHERNET"),
    CELLULAR(NetworkCapabilities.TRANSPORT_CELLULAR, "CELLULAR");

    companion object {
        @JvmStatic
        fun all(): Array<NetworkTransport> = values()
    }
}
