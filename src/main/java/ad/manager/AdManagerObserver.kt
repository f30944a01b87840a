/*
 * TrackerData implements this to relay all three kinds of event to its listeners.
 */
package ad.manager

import ad.player.AdErrorListener

/**
 * Hears a manager's ad errors and ad events, and its manager-level events.
 */
interface AdManagerObserver : AdErrorListener {
    fun onAdManagerEvent(adManager: AdManager, event: AdEvent)
}
