package app.network;

import android.net.NetworkCapabilities;

/**
 * The transports DeviceNetworkObserver tracks, in the order it checks them. CELLULAR must stay at
 * ordinal 2: its label is replaced by the telephony network type.
 */
public enum NetworkTransport {
    WIFI(NetworkCapabilities.TRANSPORT_WIFI, "WIFI"),
    ETHERNET(NetworkCapabilities.TRANSPORT_ETHERNET, "ETHERNET"),
    CELLULAR(NetworkCapabilities.TRANSPORT_CELLULAR, "CELLULAR");

    private final int transportType;
    private final String label;

    NetworkTransport(int transportType, String label) {
        this.transportType = transportType;
        this.label = label;
    }

    public static NetworkTransport[] all() {
        return values();
    }

    public int getTransportType() {
        return transportType;
    }

    public String getLabel() {
        return label;
    }
}
