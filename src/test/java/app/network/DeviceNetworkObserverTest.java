/*
 * Drives the network callback that DeviceNetworkObserver registers when it is built and checks the
 * label it reports. Wi-Fi is labelled WIFI. Cellular gives the telephony radio type only once
 * READ_PHONE_STATE is granted, and UNKNOWN before that. The label goes back to UNKNOWN after the
 * network is lost.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class DeviceNetworkObserverTest {

    @Test
    public void labelsTheReportedTransport() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the observer is built, since registering a network callback needs this
        // permission.
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        DeviceNetworkObserver observer = new DeviceNetworkObserver(app);
        // Takes the first callback registered with the shadow ConnectivityManager; the observer is
        // expected to be the only one.
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();

        callback.onCapabilitiesChanged(cm.getActiveNetwork(), capabilities(NetworkCapabilities.TRANSPORT_WIFI));
        assertEquals("WIFI", observer.getNetworkType());

        // Cellular is labelled with the radio type, which needs READ_PHONE_STATE.
        NetworkCapabilities cellular = capabilities(NetworkCapabilities.TRANSPORT_CELLULAR);
        callback.onCapabilitiesChanged(cm.getActiveNetwork(), cellular);
        assertEquals("UNKNOWN", observer.getNetworkType());
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // The same capabilities sent again now yield LTE, so the label is worked out anew on each
        // callback rather than kept from the earlier UNKNOWN.
        callback.onCapabilitiesChanged(cm.getActiveNetwork(), cellular);
        assertEquals("LTE", observer.getNetworkType());

        callback.onLost(cm.getActiveNetwork());
        assertEquals("UNKNOWN", observer.getNetworkType());
    }

    /**
     * Builds a capabilities object carrying just the given transport, which the shadow allows
     * without a real network.
     */
    private static NetworkCapabilities capabilities(int transport) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(transport);
        return capabilities;
    }
}
