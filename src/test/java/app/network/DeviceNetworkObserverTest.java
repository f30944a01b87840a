package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

    private static NetworkCapabilities transport(int type) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(type);
        return capabilities;
    }

    @Test
    public void labelFollowsTheTransportOfTheLastChange() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        DeviceNetworkObserver observer = new DeviceNetworkObserver(app);
        ConnectivityManager.NetworkCallback callback = shadowOf(cm).getNetworkCallbacks().iterator().next();
        assertEquals("UNKNOWN", observer.getNetworkType());

        callback.onCapabilitiesChanged(cm.getActiveNetwork(), transport(NetworkCapabilities.TRANSPORT_WIFI));
        assertEquals("WIFI", observer.getNetworkType());
        callback.onCapabilitiesChanged(cm.getActiveNetwork(), transport(NetworkCapabilities.TRANSPORT_ETHERNET));
        assertEquals("ETHERNET", observer.getNetworkType());

        // Cellular is reported by its radio type, which needs READ_PHONE_STATE.
        callback.onCapabilitiesChanged(cm.getActiveNetwork(), transport(NetworkCapabilities.TRANSPORT_CELLULAR));
        assertEquals("UNKNOWN", observer.getNetworkType());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        callback.onCapabilitiesChanged(cm.getActiveNetwork(), transport(NetworkCapabilities.TRANSPORT_CELLULAR));
        assertEquals("LTE", observer.getNetworkType());

        callback.onLost(cm.getActiveNetwork());
        assertEquals("UNKNOWN", observer.getNetworkType());
    }
}
