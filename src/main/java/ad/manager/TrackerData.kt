/*
 * Acts as one shared observer: register subscribes it to a manager and announces the manager to
 * the listeners. Afterwards the manager's errors, ad events and manager events are each turned
 * into an AdEvent and broadcast. Events whose source is not an AdManager are dropped.
 */
package ad.manager

import ad.player.AdEvents
import ad.player.AdMediaFile
import ad.player.AdMediaSource
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Follows every registered ad manager and hands its events on to the AdEventListeners. Listeners
 * are held strongly until removed; the managers hold this observer weakly.
 */
object TrackerData : AdManagerObserver {

    /** The one instance, for the callers that name it. */
    val instance: TrackerData get() = this
    private val listeners = CopyOnWriteArrayList<AdEventListener>()

    /**
     * Subscribes before announcing, so a listener that reacts in onAdManager already receives the
     * manager's next events. No repeat check is made, so registering twice announces twice.
     */
    fun register(adManager: AdManager) {
        adManager.addListener(this)
        listeners.forEach { it.onAdManager(adManager) }
    }

    fun addListener(listener: AdEventListener) {
        // A listener already present, by equals, is not added again.
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: AdEventListener) {
        listeners.remove(listener)
    }

    override fun onAdEvent(adSource: AdMediaSource, adEvent: AdEvents) {
        val adManager = adSource as? AdManager ?: return
        // An ad that is not a VastAd becomes null in the event.
        broadcast(AdEvent(adEvent.type, adManager, adEvent.ad as? VastAd, adEvent.parameters))
    }

    override fun onAdError(adSource: AdMediaSource, ad: AdMediaFile, error: Error) {
        val adManager = adSource as? AdManager ?: return
        // Errors become OtherEvents.Error events that carry the Error object.
        broadcast(AdEvent(AdEvents.AdEventType.OtherEvents.Error, adManager, ad as? VastAd, error = error))
    }

    override fun onAdManagerEvent(adManager: AdManager, event: AdEvent) = broadcast(event)

    /**
     * Iterates a snapshot of the copy-on-write list, so listeners may add or remove listeners
     * during a broadcast.
     */
    private fun broadcast(event: AdEvent) = listeners.forEach { it.onAdEvent(event) }
}
