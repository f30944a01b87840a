package com.ad.core.analytics

import vast.types.AdBreakInfo
import ad.manager.AdManager
import ad.manager.VastAd
import appcontext.AppContextHolder
import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity
import com.squareup.moshi.JsonClass
import vast.Ad

import java.util.Date

/**
 * An Analytics Events
 *
 * @property id event ID
 * @property category event category
 * @property level event severity
 * @property params event params
 * @property customParams event custom params
 * @property timestamp timestamp
 * @constructor Create a Analytics Event
 */
@JsonClass(generateAdapter = true)
class AnalyticsEvent(
    val id: String,
    val category: String,
    val level: AnalyticsSeverity,
    val params: Map<String, Any>,
    val customParams: Map<String, Any>? = null
) {

    companion object {
        /** The event under the argument names of the ad managers. */
        @Suppress("UNCHECKED_CAST")
        operator fun invoke(event: String, product: String, severity: AnalyticsSeverity, params: Map<String, Any?>, customData: Map<String, Any>?) =
            AnalyticsEvent(event, product, severity, params.filterValues { it != null } as Map<String, Any>, customData)

        /**
         * Builds analytics params using data from ad manager, vast ad and ad break info
         *
         * @param adManager optional ad manager
         * @param vastAd optional vast ad
         * @param adBreak optional ad break info
         * @return analytics params
         */
        @JvmStatic
        fun buildAnalyticsParams(adManager: AdManager?, vastAd: VastAd?, adBreak: AdBreakInfo?) : Map<String, Any> {
            // Values are non-null Any, so a key is added only when its source value exists.
            val params = mutableMapOf<String, Any>()

            // Add any other global/system params

            params["appState"] = if (AppContextHolder.isInForeground()) "fg" else "bg"
            adManager?.analyticsLifecycle?.apply { params["adsLifecycleId"] = lifecycleId }
            // Counts every ad held by the ad manager, not only the ad passed in.
            adManager?.vastAds?.size?.let { params["adCount"] = it }
            adManager?.player?.volume?.let { params["volume"] = it }

            // Transaction ID

            (adManager?.adBreakInfo?.sessionId ?: adBreak?.sessionId)?.let { params["transactionId"] = it }

            // Vast Ad params

            vastAd?.let { ad ->
                ad.id?.let { id -> params["adId"] = id }
                ad.skipOffset?.let { skipOffset -> params["skipOffset"] = skipOffset.toDouble() }
                params["adType"] = ad.mediaType.rawValue
                ad.inlineAd?.inLine?.adSystem?.value?.let { adSystem -> params["adSystem"] = adSystem }
                ad.inlineAd?.sequence?.let { sequence -> params["adSequence"] = sequence.toInt() }
                ad.mediaCreative?.creativeId?.let { creativeId -> params["creativeId"] = creativeId }

                // Audio ads take width and height from adVerifications and other ads from
                // adConfig. A missing dimension leaves its key out.
                when (ad.mediaType) {
                    Ad.AdType.AUDIO -> {
                        ad.selectedCompanion?.width?.let { width -> params["width"] = width.toInt() }
                        ad.selectedCompanion?.height?.let { height -> params["height"] = height.toInt() }
                    }
                    else -> {
                        ad.selectedMediaFile?.width?.let { width -> params["width"] = width.toInt() }
                        ad.selectedMediaFile?.height?.let { height -> params["height"] = height.toInt() }
                    }
                }
            }

            return params
        }
    }

    /**
     * Set when the object is built and not taken as a constructor argument. It is left out of
     * equals, hashCode and the JSON adapter, so a decoded event gets a new time. It is empty if
     * formatting returns null.
     */
    val timestamp : String = with(VastAd.VastUtils) { Date().toIso8601() } ?: ""

    /**
     * Two events with the same fields but different timestamps are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticsEvent) return false
        return id == other.id &&
                category == other.category &&
                level == other.level &&
                params == other.params &&
                customParams == other.customParams
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + level.hashCode()
        result = 31 * result + params.hashCode()
        // A null customParams adds 0, matching equals, where two nulls compare equal.
        result = 31 * result + (customParams?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AnalyticsEvent(id=$id, category=$category, level=$level, params=$params, customParams=$customParams)"
    }
}
