package app.ipc;

/**
 * Message codes shared by ProcessIpcClient and ProcessIpcService.
 */
public enum IpcMessageType {
    MSG_SEND_CLIENT_MESSENGER(1),
    MSG_INITIALIZE_REQUEST(2),
    MSG_FOREGROUND_STATUS_RESPONSE(3);

    private final int code;

    IpcMessageType(int code) {
        this.code = code;
    }

    public static IpcMessageType[] all() {
        return values();
    }

    public int getCode() {
        return code;
    }
}
