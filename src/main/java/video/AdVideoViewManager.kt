/*
 * A single shared registry: views are found by their id through weak references, and listeners sit
 * in a weak, synchronized set. State changes and clicks are relayed to a copy of the listeners
 * present at that moment.
 */
package video

import com.ad.core.video.AdVideoState
import com.ad.core.video.AdVideoView
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.WeakHashMap

/**
 * The ad video views attached to a window, by view id, and the listeners told of their display
 * state changes and clicks. Both are held weakly, so a finished tracker or a dropped view is not
 * kept alive.
 */
object AdVideoViewManager {

    interface Listener {
        fun onPlayerStateChange(viewId: Int, adVideoState: AdVideoState)
        fun onClick(viewId: Int)
    }

    private val views = mutableMapOf<Int, WeakReference<AdVideoView>>()
    /**
     * A synchronized set still has to be locked while it is iterated, which is why snapshot copies
     * it inside synchronized(listeners).
     */
    private val listeners: MutableSet<Listener> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap()))

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun findVideoView(viewId: Int): AdVideoView? = synchronized(views) { views[viewId]?.get() }

    fun register(view: AdVideoView) {
        synchronized(views) { views[view.id] = WeakReference(view) }
    }

    fun unregister(view: AdVideoView) {
        // Removes the entry only if it still holds this exact view, so an older view that
        // unregisters cannot drop a newer view registered under the same id.
        synchronized(views) { if (views[view.id]?.get() === view) views.remove(view.id) }
    }

    fun onStateChanged(viewId: Int, adVideoState: AdVideoState) {
        snapshot().forEach { it.onPlayerStateChange(viewId, adVideoState) }
    }

    fun onClick(viewId: Int) {
        snapshot().forEach { it.onClick(viewId) }
    }

    private fun snapshot(): List<Listener> = synchronized(listeners) { listeners.toList() }
}
