/*
 * Receives a Disposer, request progress events and nullable ad actions.
 */
package adverts

import adrequests.AdRequestEvent
import disposables.Disposer

interface AdListener {
    fun onDisposer(disposer: Disposer)
    fun onRequestEvent(event: AdRequestEvent)
    fun onAdEvent(events: AdEvents?)
}
