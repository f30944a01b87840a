/*
 * Delivers each event synchronously, on the posting thread, to every registered listener,
 * including the sender's own.
 */
package messaging

import java.util.concurrent.ConcurrentHashMap

/**
 * In-process event bus between SDK modules. A module registers a listener under its own name;
 * every posted event goes to all listeners.
 */
object MessageCenter {

    fun interface Listener {
        fun onMessage(senderName: String, event: String, payload: Map<String, Any>)
    }

    /** One listener per name: adding again under the same name replaces it. */
    private val listeners = ConcurrentHashMap<String, Listener>()

    fun addListener(name: String, listener: Listener) {
        listeners[name] = listener
    }

    fun post(senderName: String, event: String, payload: Map<String, Any>) {
        // Iterating the concurrent map's values tolerates listeners being added or replaced during
        // a post; whether such a listener receives the current event is not fixed.
        for (listener in listeners.values) {
            listener.onMessage(senderName, event, payload)
        }
    }
}
