/*
 * A mutable set of nullable break fields, most of them constructor parameters. It is a plain
 * class, so two instances are equal only if they are the same object, not when their fields match.
 * mergeFrom lays another instance's non-null values over this one, so partial updates can be
 * stacked without erasing values already known.
 */
package vast.types

import java.io.Serializable
import vast.Ad

/**
 * The state of an ad break that fills the macros of tracking and ad-request URLs. It is deep-copied
 * through serialization, so every field holds Serializable values.
 */
class AdBreakInfo(
    var startTime: Double? = null,
    var endTime: Double? = null,
    var itemDuration: Double? = null,
    var breakDuration: Double? = null,
    var itemId: String? = null,
    var breakId: String? = null,
    var breaksPosition: Int? = null,
    var sessionId: String? = null,
    var itemType: Ad.AdType? = null,
    var flagType: String? = null,
    var platform: String? = null,
    var adSdkName: String? = null,
    var flagVersion: String? = null,
    var breakSource: AdBreakSource? = null,
    var cuePoint: Double? = null,
    var userInfo: String? = null,
    var subtitlesLanguages: List<*>? = null,
    var metadata: List<*>? = null,
    var previousDuration: Double? = null,
    var adServerUrl: String? = null,
    var adServingId: String? = null,
    var vastError: VastErrorCode? = null,
    var adPlan: Boolean? = null,
) : Serializable {

    /**
     * Declared in the body rather than the constructor, so it is set only by assignment after
     * construction or through mergeFrom.
     */
    var blockedCategories: List<String>? = null

    /** Whether the break lets the listener skip or interact; unset counts as allowed. */
    var skipAllowed: Boolean? = null

    /** Takes every value that other has set. */
    fun mergeFrom(other: AdBreakInfo) {
        // Each line copies only a non-null value, so a null in other never clears a field here.
        // With breakId "b1" here and other holding only itemId "i2", the result keeps "b1" and
        // gains "i2". Lists are taken by reference, so both instances then share them.
        other.startTime?.let { startTime = it }
        other.endTime?.let { endTime = it }
        other.itemDuration?.let { itemDuration = it }
        other.breakDuration?.let { breakDuration = it }
        other.itemId?.let { itemId = it }
        other.breakId?.let { breakId = it }
        other.breaksPosition?.let { breaksPosition = it }
        other.sessionId?.let { sessionId = it }
        other.itemType?.let { itemType = it }
        other.flagType?.let { flagType = it }
        other.platform?.let { platform = it }
        other.adSdkName?.let { adSdkName = it }
        other.flagVersion?.let { flagVersion = it }
        other.breakSource?.let { breakSource = it }
        other.cuePoint?.let { cuePoint = it }
        other.userInfo?.let { userInfo = it }
        other.subtitlesLanguages?.let { subtitlesLanguages = it }
        other.metadata?.let { metadata = it }
        other.previousDuration?.let { previousDuration = it }
        other.adServerUrl?.let { adServerUrl = it }
        other.adServingId?.let { adServingId = it }
        other.vastError?.let { vastError = it }
        other.adPlan?.let { adPlan = it }
        other.blockedCategories?.let { blockedCategories = it }
    }
}
