package app.network

/**
 * Transports DeviceNetworkObserver labels, in the order it checks them; the cellular one (ordinal
 * 2) is labelled with the telephony network type instead.
 */
enum class NetworkTransport(val transportType: Int, val label: String) {
    WIFI(1, "WIFI"),
    ETHERNET(3, "ETHERNET"),
    CELLULAR(0, "CELLULAR");

    companion object {
        @JvmStatic
        fun all(): Array<NetworkTransport> = values()
    }
}
