/*
 * Pairs an AdRequest with the stage it has reached.
 */
package adrequests

import wg.AdRequest

/** A request's progress: sent, filled or failed. */
class AdRequestEvent(val request: AdRequest, val type: Type) {
    enum class Type { SENT, FILLED, FAILED }
}
