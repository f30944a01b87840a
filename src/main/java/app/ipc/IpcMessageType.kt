/*
 * Each constant's code is the value placed in Message.what, so an incoming message is resolved by
 * matching its what against the codes. all() exposes values() to Java as a static call.
 */
package app.ipc

/**
 * Messages between ProcessIpcClient and ProcessIpcService, identified by Message.what.
 */
enum class IpcMessageType(val code: Int) {
    /** Client to service: replyTo carries the client's messenger. */
    MSG_SEND_CLIENT_MESSENGER(1),

    /** Client to service: asks for the current foreground status. */
    MSG_INITIALIZE_REQUEST(2),

    /** Service to client: arg1 is 1 in the foreground, 0 in the background. */
    MSG_FOREGROUND_STATUS_RESPONSE(3);

    companion object {
        @JvmStatic
        fun all(): Array<IpcMessageType> = values()
    }
}
