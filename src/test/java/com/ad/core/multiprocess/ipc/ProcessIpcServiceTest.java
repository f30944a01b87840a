/*
 * Checks that ProcessIpcService tells a bound client whether the process is in the foreground. The
 * helper sets the process importance through the shadow ActivityManager, binds, registers a client
 * messenger and sends an initialize request. It then starts and stops one activity, idling the
 * main looper after each step and collecting arg1 from each foreground status reply. A cached
 * process gives 0, then 1 once the activity starts, then 0 when it stops. A foreground process
 * gives 1, then 0, with no second 1 when the activity starts.
 */
package com.ad.core.multiprocess.ipc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.ipc.IpcMessageType;

@RunWith(RobolectricTestRunner.class)
public class ProcessIpcServiceTest {

    @Test
    public void clientsHearTheForegroundStatus() throws RemoteException {
        // The process starts in the background.
        assertEquals(Arrays.asList(0, 1, 0), statusesAroundOneActivity(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED));
        // Started while visible, it is in the foreground until the activity that shows stops.
        assertEquals(Arrays.asList(1, 0), statusesAroundOneActivity(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND));
    }

    /**
     * Returns the statuses in the order received; each call sets up its own service and process
     * entry.
     */
    private List<Integer> statusesAroundOneActivity(int importance) throws RemoteException {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        ProcessIpcService service = Robolectric.setupService(ProcessIpcService.class);
        Messenger serviceMessenger = new Messenger(service.onBind(null));
        final List<Integer> received = new ArrayList<>();
        // The handler runs on the main looper, so replies arrive only when that looper is idled.
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == IpcMessageType.MSG_FOREGROUND_STATUS_RESPONSE.getCode()) {
                    received.add(msg.arg1);
                }
            }
        });
        Message hello = Message.obtain(null, IpcMessageType.MSG_SEND_CLIENT_MESSENGER.getCode());
        // The service replies to this messenger, so it is sent before the initialize request.
        hello.replyTo = client;
        serviceMessenger.send(hello);
        serviceMessenger.send(Message.obtain(null, IpcMessageType.MSG_INITIALIZE_REQUEST.getCode()));
        shadowOf(Looper.getMainLooper()).idle();

        // setup drives the activity through create, start and resume, making the process visible;
        // stop then leaves no started activity.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        activity.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // The service is destroyed at the end of each run.
        service.onDestroy();
        return received;
    }
}
