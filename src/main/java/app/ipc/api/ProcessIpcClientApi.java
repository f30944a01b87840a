/*
 * Callers can poll isForeground or register listeners for status changes. start and stop control
 * the client's lifetime.
 */
package app.ipc.api;

/**
 * Client of the process IPC service: it reports whether the app is in the foreground.
 */
public interface ProcessIpcClientApi {

    void addListener(ProcessIpcListener listener);

    void removeListener(ProcessIpcListener listener);

    boolean isForeground();

    void start();

    void stop();

    interface ProcessIpcListener {
        void onForegroundStatusChanged(boolean foreground);
    }
}
