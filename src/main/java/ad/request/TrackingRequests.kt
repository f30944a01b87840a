/*
 * create runs the macro expansion once, with adBreakInfo possibly null. TrackingRequest only holds
 * the resulting URL.
 */
package ad.request

import macroprocessor.MacroProcessor
import vast.types.AdBreakInfo

/** A tracking ping, its URL already macro-expanded. */
class TrackingRequest(val url: String)

/** Builds tracking pings: the URL's macros are expanded from the break info. */
object TrackingRequests {
    @JvmStatic
    fun create(url: String, adBreakInfo: AdBreakInfo?): TrackingRequest =
        TrackingRequest(MacroProcessor.process(url, adBreakInfo))
}
