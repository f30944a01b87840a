/*
 * TrackerData calls onAdManager on each register, then onAdEvent for each event.
 */
package ad.manager

/**
 * Registered with TrackerData: told of each ad manager it starts to follow, then of their events.
 */
interface AdEventListener {
    fun onAdManager(adManager: AdManager)

    fun onAdEvent(event: AdEvent)
}
