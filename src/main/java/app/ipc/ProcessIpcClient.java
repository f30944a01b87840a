/*
 * Binds to ProcessIpcService over a Messenger, registers this client's own Messenger for replies,
 * and fans foreground-status replies out to weakly held listeners on the main thread. start()
 * binds and stop() unbinds and clears the listeners. An unexpected disconnect while started
 * schedules a rebind ten seconds later. The bound flag gates every send, while bindingHeld records
 * whether unbindService still has to be called.
 */
package app.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.ad.core.multiprocess.ipc.ProcessIpcService;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ipc.api.ProcessIpcClientApi;
import app.ipc.api.ProcessIpcClientApi.ProcessIpcListener;
import logging.AppLogger;

public final class ProcessIpcClient implements ProcessIpcClientApi {

    /**
     * True only after onServiceConnected got a non-null binder, until a disconnect, stop() or a
     * failed send; sendMessage silently drops messages while false.
     */
    private boolean bound;
    // True from bindService to unbindService; the binding stays registered across disconnects.
    private boolean bindingHeld;
    /**
     * Last value reported by MSG_FOREGROUND_STATUS_RESPONSE; stays false until the first response
     * arrives.
     */
    private boolean foreground;
    /**
     * Makes start() and stop() idempotent and cancels the pending rebind posted after a
     * disconnect.
     */
    private boolean started;
    /**
     * Weak references let listeners be collected without calling removeListener; the copy-on-write
     * list lets pruneListeners and removeListener remove entries while iterating.
     */
    private CopyOnWriteArrayList<WeakReference<ProcessIpcListener>> listeners;

    private final Context appContext;
    private final Messenger clientMessenger;
    private Messenger serviceMessenger;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            AppLogger.logDebug(AppLogger.INSTANCE, "ProcessIpcClient", "ServiceConnection:onServiceConnected", false, 4);
            // A null binder leaves bound false, so later sends are dropped.
            if (service != null) {
                serviceMessenger = new Messenger(service);
                bound = true;
                // Only this first message carries clientMessenger as replyTo; the initialize
                // request that follows is sent without it.
                ProcessIpcClient.this.sendMessage(IpcMessageType.MSG_SEND_CLIENT_MESSENGER, 0, null, true);
                ProcessIpcClient.this.sendMessage(IpcMessageType.MSG_INITIALIZE_REQUEST, 0, null, false);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            AppLogger.logDebug(AppLogger.INSTANCE, "ProcessIpcClient", "ServiceConnection:onServiceDisconnected", false, 4);
            serviceMessenger = null;
            bound = false;
            if (started) {
                // The rebind runs on the main looper after 10000 ms and calls bindService again
                // with the same connection.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        // stop() may have come during the delay.
                        if (started) {
                            bindToService();
                        }
                    }
                }, 10000L);
            }
        }
    };

    public ProcessIpcClient(Context appContext) {
        this.appContext = appContext;
        this.listeners = new CopyOnWriteArrayList<>();
        // The handler holds this client only weakly and runs on the main looper, so listener
        // callbacks always arrive on the main thread.
        clientMessenger = new Messenger(new ClientIncomingHandler(new WeakReference<>(this)));
    }

    private final void bindToService() {
        Intent intent = new Intent(appContext, ProcessIpcService.class);
        try {
            // BIND_AUTO_CREATE starts the service if needed; bindingHeld is set only when
            // bindService did not throw.
            appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            bindingHeld = true;
        } catch (Exception e) {
            AppLogger.log("ProcessIpcClient", "Unable to bind to ProcessIpcService", e);
        }
    }

    /**
     * Drops entries whose listener has been collected, so the equality checks in add and remove
     * compare against live listeners.
     */
    private final void pruneListeners() {
        for (WeakReference<ProcessIpcListener> wRef : listeners) {
            if (wRef.get() == null) {
                listeners.remove(wRef);
            }
        }
    }

    @Override
    public void addListener(ProcessIpcListener listener) {
        pruneListeners();
        for (WeakReference<ProcessIpcListener> wRef : listeners) {
            // A listener already present is not added twice.
            if (Objects.equals(wRef.get(), listener))
                return;
        }
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void removeListener(ProcessIpcListener listener) {
        pruneListeners();
        for (WeakReference<ProcessIpcListener> wRef : listeners) {
            // Removes every entry matching the listener, not just the first.
            if (Objects.equals(wRef.get(), listener)) {
                listeners.remove(wRef);
            }
        }
    }

    @Override
    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void start() {
        if (started)
            return;
        started = true;
        bindToService();
    }

    @Override
    public void stop() {
        if (!started)
            return;
        started = false;
        // Listeners are cleared here, so callers must add them again after a later start().
        listeners.clear();
        // Unbinds only if bindService succeeded, since unbinding a connection that was never bound
        // throws.
        if (bindingHeld) {
            appContext.unbindService(connection);
            bindingHeld = false;
            serviceMessenger = null;
            bound = false;
        }
    }

    public final void sendMessage(IpcMessageType msgType, int argInt, Bundle bundle, boolean addReplyTo) {
        AppLogger.logDebug(AppLogger.INSTANCE, "ProcessIpcClient", "sendMessageToProcessIpcService: sending msgType = " + msgType + ", argInt = " + argInt + ", bundle = " + null + ", addReplyTo = " + addReplyTo, false, 4);
        if (bound) {
            try {
                // The target handler is null and arg2 is always 0; argInt travels in arg1.
                Message message = Message.obtain(null, msgType.getCode(), argInt, 0);
                message.setData(bundle);
                if (addReplyTo) {
                    message.replyTo = clientMessenger;
                }
                // Reads the field once so a disconnect clearing it between the check and the send
                // cannot cause a null dereference.
                Messenger messenger = serviceMessenger;
                if (messenger != null) {
                    messenger.send(message);
                }
            } catch (RemoteException e) {
                AppLogger.logError("ProcessIpcClient", "sendMessageToProcessIpcService: sending message to ProcessIpcService failed!", e);
                // The binding is released here but started stays true and nothing here schedules a
                // rebind, so the client stays unbound until stop() and start() are called again.
                if (bound) {
                    appContext.unbindService(connection);
                    bindingHeld = false;
                    bound = false;
                    serviceMessenger = null;
                }
            }

        }
    }

    /**
     * Returns the live list, not a copy; the incoming handler iterates it directly.
     */
    public final CopyOnWriteArrayList<WeakReference<ProcessIpcListener>> getListeners() {
        return listeners;
    }

    /**
     * Decodes replies from the service; only MSG_FOREGROUND_STATUS_RESPONSE is acted on, and every
     * other code falls through to the default Handler behaviour.
     */
    public static final class ClientIncomingHandler extends Handler {

        private final WeakReference<ProcessIpcClient> weakClient;

        public ClientIncomingHandler(WeakReference<ProcessIpcClient> weakClient) {
            super(Looper.getMainLooper());
            this.weakClient = weakClient;
        }

        @Override
        public void handleMessage(Message msg) {
            AppLogger appLogger = AppLogger.INSTANCE;
            StringBuilder builder = (new StringBuilder()).append("ClientIncomingHandler:handleMessage: receiving msg what = ").append(msg.what).append(" - ");
            IpcMessageType[] types = IpcMessageType.all();

            // Look up the message type matching the received code, if any
            IpcMessageType messageType = null;
            // Linear search over all types; messageType stays null for an unknown code and is used
            // only in the log line.
            for (IpcMessageType type : types) {
                if (type.getCode() == msg.what) {
                    messageType = type;
                    break;
                }
            }
            AppLogger.logDebug(appLogger, "ProcessIpcClient", builder.append(messageType).append(", arg1 = ").append(msg.arg1).append(", arg2 = ").append(msg.arg2).append(", data = ").append(msg.getData()).append(", replyTo = ").append(msg.replyTo).toString(), false, 4);
            if (msg.what == IpcMessageType.MSG_FOREGROUND_STATUS_RESPONSE.getCode()) {
                ProcessIpcClient client = weakClient.get();
                if (client != null) {
                    // For example, arg1 = 1 sets foreground to true and arg1 = 0 sets it to false.
                    client.foreground = msg.arg1 != 0;
                    Iterator<WeakReference<ProcessIpcListener>> iterator = client.getListeners().iterator();

                    while (iterator.hasNext()) {
                        ProcessIpcListener listener = iterator.next().get();
                        if (listener != null) {
                            // Every live listener is notified on each response, even when the
                            // value did not change.
                            listener.onForegroundStatusChanged(client.isForeground());
                        }
                    }
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }
}
