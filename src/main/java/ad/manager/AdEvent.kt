package ad.manager

import ad.player.AdEvents

/**
 * An event of one ad manager, as TrackerData hands it to AdEventListeners.
 */
data class AdEvent(
    val type: AdEvents.AdEventType,
    val adManager: AdManager,
    val ad: VastAd?,
    val params: Map<String, Any>? = null,
    val error: Error? = null,
) {
    /** The event's ad, under the name that the interactivity code reads. */
    val adData: VastAd? get() = ad
}
