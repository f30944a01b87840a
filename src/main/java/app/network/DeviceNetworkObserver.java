/*
 * Keeps a text label for the device's current network by registering a ConnectivityManager
 * callback at construction for cellular, Wi-Fi or ethernet networks. On each capability change the
 * label is rebuilt from the first NetworkTransport the network carries. The third transport is
 * refined into a radio technology name through TelephonyManager when phone-state permission is
 * granted. Losing a network resets the label to "UNKNOWN", and getNetworkType returns whatever the
 * last callback wrote.
 */
package app.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicBoolean;

import logging.AppLogger;
import permission.PermissionChecker;

/**
 * Permissions are checked at runtime before the guarded calls, so the lint check is suppressed for
 * the whole class.
 */
@SuppressLint("MissingPermission")
public final class DeviceNetworkObserver {

    private final Context context;
    /**
     * Stays "UNKNOWN" until the first capability callback, and also if the callback was never
     * registered.
     */
    private String networkType = "UNKNOWN";
    /**
     * Set to true after the permission check passes and the registration call did not throw.
     */
    private AtomicBoolean registered;

    public DeviceNetworkObserver(Context context) {
        this.context = context;

        Object connectivityService = context.getSystemService("connectivity");
        // The cast yields null when the service is missing or of another type; registration is
        // then skipped.
        ConnectivityManager connectivityManager = (ConnectivityManager) (connectivityService instanceof ConnectivityManager ? connectivityService : null);
        registered = new AtomicBoolean(false);
        final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                updateNetworkType(network, capabilities);
            }

            @Override
            public void onLost(Network network) {
                onNetworkLost(network);
            }
        };

        // Transport types added to one request are alternatives, so a network with any one of the
        // three matches.
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build();
        // Registration can throw if the permission is missing or too many callbacks are
        // registered; the exception is logged and the label simply stays "UNKNOWN".
        try {
            // Network state permission may not be granted
            if (PermissionChecker.INSTANCE.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
                if (connectivityManager != null)
                    connectivityManager.registerNetworkCallback(request, callback);
                registered.set(true);
            }
        } catch (Exception e) {
            AppLogger.logException("DeviceNetworkObserver", "error registering network callback, either permission missing or too many registered listeners", e);
        }
    }

    private final void updateNetworkType(Network network, NetworkCapabilities capabilities) {
        String type = "UNKNOWN";
        // Transports are tried in the order NetworkTransport.all() returns them, and the loop
        // stops at the first one the network has, so that order sets priority.
        for (NetworkTransport it : NetworkTransport.all()) {
            if (!capabilities.hasTransport(it.getTransportType()))
                continue;

            // Every transport other than the third reports its own label directly.
            if (it.ordinal() != 2) {
                type = it.getLabel();
            } else if (PermissionChecker.INSTANCE.checkPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                // Third transport: report the telephony network type instead of its label
                Object telephonyService = context.getSystemService("phone");
                TelephonyManager telephonyManager = (TelephonyManager) (telephonyService instanceof TelephonyManager ? telephonyService : null);
                // Boxed so that a missing TelephonyManager is represented as null and falls
                // through every branch below.
                Integer networkType = telephonyManager != null ? telephonyManager.getNetworkType() : null;

                // For example, NETWORK_TYPE_LTE yields "LTE"; a code not listed here, or a denied
                // READ_PHONE_STATE permission, leaves type as "UNKNOWN".
                if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_GPRS) {
                    type = "GPRS";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_EDGE) {
                    type = "EDGE";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_UMTS) {
                    type = "UMTS";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_CDMA) {
                    type = "CDMA";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_EVDO_0) {
                    type = "CDMA - EvDo rev. 0";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_EVDO_A) {
                    type = "CDMA - EvDo rev. A";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_1xRTT) {
                    type = "1xRTT";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_HSDPA) {
                    type = "HSDPA";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_HSUPA) {
                    type = "HSUPA";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_HSPA) {
                    type = "HSPA";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    type = "iDEN";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    type = "EVDO_B";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    type = "LTE";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                    type = "CDMA - eHRPD";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_HSPAP) {
                    type = "HSPA+";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_GSM) {
                    type = "GSM";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_TD_SCDMA) {
                    type = "TD_SCDMA";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_IWLAN) {
                    type = "IWLAN";
                } else if (networkType != null && networkType == 19) {
                    type = "LTE_CA";
                } else if (networkType != null && networkType == TelephonyManager.NETWORK_TYPE_NR) {
                    type = "5G";
                }
            }
            // Stops after the first matching transport, whether or not a telephony name was found.
            break;
        }
        // Assigned once after the loop, so readers never see an intermediate value; a network with
        // none of the listed transports yields "UNKNOWN".
        networkType = type;
    }

    private final void onNetworkLost(Network network) {
        // Resets on any lost network, regardless of which one was lost or whether another is still
        // active.
        networkType = "UNKNOWN";
    }

    public final String getNetworkType() {
        return networkType;
    }
}
