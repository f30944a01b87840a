/*
 * Checks that the IPC client binds to the process service and follows the foreground state the
 * service reports. The first test fakes the running process as cached and routes binds for the
 * service's component to its real binder. It then records listener callbacks while an activity
 * starts and stops, and finally drops the connection to check rebinding and stop(). The second
 * test checks that stopping right after starting leaves no binding behind.
 */
package app.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Process;

import com.ad.core.multiprocess.ipc.ProcessIpcService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ipc.api.ProcessIpcClientApi;

@RunWith(RobolectricTestRunner.class)
public class ProcessIpcClientTest {

    @Test
    public void clientFollowsTheForegroundStatusOfTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        // Starting as IMPORTANCE_CACHED makes the first reported state background, which is the
        // lone false seen after start.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        ProcessIpcService service = Robolectric.buildService(ProcessIpcService.class).create().get();
        ComponentName name = new ComponentName(app, ProcessIpcService.class);
        // Routes bindService for this component to the real service's binder, so the client talks
        // to it inside this process.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));

        ProcessIpcClient client = new ProcessIpcClient(app);
        List<Boolean> changes = new ArrayList<>();
        ProcessIpcClientApi.ProcessIpcListener listener = changes::add;
        client.addListener(listener);
        client.start();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(false), changes);

        // Taking an activity through setup makes the app foreground, and stopping it takes the app
        // back to background, giving true then false.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(client.isForeground());
        activity.stop();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(false, true, false), changes);

        // After a disconnect the client binds again, unless stop() came first, which releases the
        // binding.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // This disconnect comes while the client is still running, so within the ten idled seconds
        // it binds again and a second connection appears.
        connection.onServiceDisconnected(name);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, shadowOf(app).getBoundServiceConnections().size());
        connection.onServiceDisconnected(name);
        // Here stop() runs before the looper is idled, so no rebind happens. Stop releases one
        // binding, leaving one, and isForeground then reads false.
        client.stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        assertFalse(client.isForeground());
    }

    @Test
    public void stopBeforeTheServiceConnectsReleasesTheBinding() {
        Application app = RuntimeEnvironment.getApplication();
        ProcessIpcClient client = new ProcessIpcClient(app);
        // Calling start then stop with no idling means the service never connected, and the
        // binding is still released.
        client.start();
        client.stop();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
