package com.ad.core.multiprocess.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ipc.IpcMessageType;
import logging.AppLogger;

/**
 * Bound service in the app's main process. It tells its Messenger clients whether that process is
 * in the foreground: once on their initialize request and again on every change.
 */
public final class ProcessIpcService extends Service {

    private final CopyOnWriteArrayList<Messenger> clients = new CopyOnWriteArrayList<>();
    private final Messenger messenger = new Messenger(new ServiceIncomingHandler(new WeakReference<>(this)));
    private boolean foreground;

    // ON_START and ON_STOP of the whole process (first activity started, last one stopped).
    private final LifecycleEventObserver processObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_START) {
            updateForeground(true);
        } else if (event == Lifecycle.Event.ON_STOP) {
            updateForeground(false);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        Lifecycle lifecycle = ProcessLifecycleOwner.get().getLifecycle();
        foreground = lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        lifecycle.addObserver(processObserver);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(processObserver);
        clients.clear();
        super.onDestroy();
    }

    private void updateForeground(boolean foreground) {
        this.foreground = foreground;
        for (Messenger client : clients) {
            sendStatus(client);
        }
    }

    /** A client that can no longer be reached is dropped. */
    private void sendStatus(Messenger client) {
        Message message = Message.obtain(null, IpcMessageType.MSG_FOREGROUND_STATUS_RESPONSE.getCode(), foreground ? 1 : 0, 0);
        try {
            client.send(message);
        } catch (RemoteException e) {
            AppLogger.logError("ProcessIpcService", "sending foreground status failed", e);
            clients.remove(client);
        }
    }

    private static final class ServiceIncomingHandler extends Handler {

        private final WeakReference<ProcessIpcService> weakService;

        ServiceIncomingHandler(WeakReference<ProcessIpcService> weakService) {
            super(Looper.getMainLooper());
            this.weakService = weakService;
        }

        @Override
        public void handleMessage(Message msg) {
            ProcessIpcService service = weakService.get();
            if (service == null) {
                return;
            }
            if (msg.what == IpcMessageType.MSG_SEND_CLIENT_MESSENGER.getCode()) {
                if (msg.replyTo != null && !service.clients.contains(msg.replyTo)) {
                    service.clients.add(msg.replyTo);
                }
            } else if (msg.what == IpcMessageType.MSG_INITIALIZE_REQUEST.getCode()) {
                for (Messenger client : service.clients) {
                    service.sendStatus(client);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
