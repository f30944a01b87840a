/*
 * Runs companion ads on a stream: emitMetadata parses stream metadata into an ad break and stores
 * the ad id in pendingAdId, and a listener on the shared TrackerData reacts to skip, close, start
 * and resume events. When the ad is to be left, the listener switches the stream to currentUri
 * with a skip parameter holding pendingAdId. Both values are then cleared, so one stored ad id
 * leads to at most one switch. The listener only has an ad id to use after emitMetadata has run.
 */
package vallano

import ad.manager.AdEvent
import ad.manager.AdEventListener
import ad.manager.AdManager
import ad.manager.TrackerData
import ad.manager.VastAd.VastUtils.addUriParameter
import ad.player.AdEvents
import ad.player.AdPlayer
import ad.tracking.UrlResolver
import ads.streaming.AdManagerStreamingSettings
import ads.streaming.AdStreamManager
import android.net.Uri
import android.util.Patterns
import context.AppContextHolder
import app.notify.AdErrorCodes
import app.notify.RequestResult
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels

class CompanionAdManager(settings: AdManagerStreamingSettings) :
    AdStreamManager(settings) {

    private val adDataParser = AdDataParser()

    /**
     * Set by emitMetadata for each ad break with a positive duration, and cleared by whichever
     * event path switches the stream.
     */
    private var pendingAdId: String? = null

    init {
        // TrackerData.instance is shared, so events from other managers reach this listener and
        // are dropped unless they belong to currentAdBreak.
        TrackerData.instance.addListener(object : AdEventListener {
            override fun onAdEvent(event: AdEvent) {
                if (currentAdBreak != event.adManager) {
                    return
                }

                when (event.type) {
                    AdEvents.AdEventType.CommonEventTypes.Skipped,
                    AdEvents.AdEventType.CommonEventTypes.Closed -> {
                        // While paused, the player is reset and the break ended even when no
                        // switch follows because currentUri or pendingAdId is missing.
                        if (paused) {
                            player.reset()
                            endAdBreak()
                            val uri = currentUri
                            if (uri == null || pendingAdId == null) {
                                return
                            }
                            var url: Uri = uri
                            pendingAdId?.let {
                                // The skip parameter takes pendingAdId, as on the other paths.
                                url = url.addUriParameter(UrlResolver.Key.SKIP_AD.value, it)
                            }
                            // Cleared before switchUri, so a later event for the same break finds
                            // nothing to switch to.
                            currentUri = null
                            pendingAdId = null
                            switchUri(url, true)
                        } else {
                            // When not paused, the player is released instead of reset, and only
                            // if an ad id is pending.
                            val uri = currentUri
                            pendingAdId?.let {
                                if (uri == null) {
                                    return
                                }
                                val nextUri = uri.addUriParameter(UrlResolver.Key.SKIP_AD.value, it)
                                release()
                                currentUri = null
                                pendingAdId = null
                                switchUri(nextUri, true)
                            }
                        }
                    }
                    AdEvents.AdEventType.AdBreak.Start -> {
                        val ad = event.ad
                        // Nothing more happens without an ad or when playAd returns true; only an
                        // ad that playAd turns down ends the break and skips ahead.
                        if (ad == null || playAd(ad)) {
                            return
                        }
                        player.reset()
                        endAdBreak()
                        val uri = currentUri
                        pendingAdId?.let {
                            if (uri == null) {
                                return
                            }

                            val nextUri =
                                uri.addUriParameter(UrlResolver.Key.SKIP_AD.value, it)
                            currentUri = null
                            pendingAdId = null
                            switchUri(nextUri, true)
                        }
                    }
                    AdEvents.AdEventType.CommonEventTypes.Resumed -> {
                        // A resume outside the paused state is ignored; here the player is reset
                        // but the break is not ended.
                        if (paused) {
                            player.reset()
                            val uri = currentUri
                            pendingAdId?.let {
                                if (uri == null) {
                                    return
                                }

                                val nextUri =
                                        uri.addUriParameter(UrlResolver.Key.SKIP_AD.value, it)
                                currentUri = null
                                pendingAdId = null
                                switchUri(nextUri, true)
                            }
                        } else {
                            return
                        }
                    }
                    else -> {}
                }
            }

            override fun onAdManager(adManager: AdManager) { }
        })
    }

    private fun failAfrRequest(
        companionZoneId: String,
        context: String,
        listenerId: String,
        gdpr: String?,
        adId: String?,
        callback: (RequestResult<Pair<String, Map<String, List<String>?>>?, Error>) -> Unit
    ) {
        // Every call records the AFR error and passes a Failure with AFR_ERROR to the callback.
        reportAfrError(companionZoneId, adId, currentAdBreak)
        callback.invoke(
            RequestResult.Failure(
                AdErrorCodes.create(
                    AdErrorCodes.CompanionErrorCode.AFR_ERROR
                )
            )
        )
    }

    private fun resolveUrl(url: String, callback: ((uri: Uri) -> Unit)? = null) {
        UrlResolver.Builder()
            .url(url)
            .scheme(if (url.trim().startsWith("https", true)) "https" else "http")
            .build()
            .resolve(callback = callback)
    }

    fun reportAfrError(
        companionZoneId: String,
        adId: String?,
        manager: AdManager?
    ) {
        // Base analytics params come from the manager; adId is added only when present, and the
        // error code is stored as its string raw value.
        val params = mutableMapOf<String, Any>()
        params.putAll(AnalyticsEvent.buildAnalyticsParams(manager, null, null))

        adId?.let {
            params["adId"] = it
        }
        params["companionZone"] = companionZoneId
        params["error"] = AdErrorCodes.CompanionErrorCode.AFR_ERROR.rawValue.toString()

        manager?.analyticsLifecycle?.customData

        val event = AnalyticsEvent(
            id = "companion-ad-afr-request-error",
            category = "ADRET",
            level = AnalyticsLevels.AnalyticsSeverity.INFO,
            params = params,
            customParams = null
        )
        // When no analytics listener is set, the event is dropped.
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    fun reportMissingCompanionZone(
        adId: String?,
        manager: AdManager?
    ) {
        val params = mutableMapOf<String, Any>()
        params.putAll(AnalyticsEvent.buildAnalyticsParams(manager, null, null))

        adId?.let {
            params["adId"] = it
        }

        manager?.analyticsLifecycle?.customData

        val event = AnalyticsEvent(
                id = "ad-stream-manager-missing-companion-zone",
                category = "ADREN",
                level = AnalyticsLevels.AnalyticsSeverity.INFO,
                params = params,
                customParams = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    fun openCompanionUrl(url: String) {
        try {
            if (!Patterns.WEB_URL.matcher(url).matches() && !url.startsWith("rawresource://")) {
                return
            }
        } catch (e: Exception) {
            return
        }
        resolveUrl(
            url = url,
            callback = {
                switchUri(it, false)
            }
        )
    }

    override fun emitMetadata(metadataList: MutableList<AdPlayer.MetadataItem>, eventUptime: Long) {
        adDataParser.parseAdData(metadataList) { adData ->
            if (adData.duration > 0) {
                startAdBreak(
                    adUrl = null,
                    creativeId = adData.adId,
                    duration = adData.duration,
                    eventUptime = eventUptime
                )
                // Stored even when the context is invalid, so skip events can still use it.
                pendingAdId = adData.adId
                if (!adData.isValid) {
                    return@parseAdData
                }
                // The GDPR and listener values are read from the query of the current stream URI;
                // a missing listener id becomes an empty string.
                val uri = currentUri ?: return@parseAdData
                val gdpr = uri.getQueryParameter(UrlResolver.Key.GDPR.value)
                val listenerId = uri.getQueryParameter(UrlResolver.Key.LISTENER_ID.value) ?: ""
                val context = adData.context?.takeIf { it.isNotBlank() }
                    ?: run {
                        null
                    }
                val rawContext = adData.rawContext
                if (context == null || rawContext == null) {
                    // A blank or undecodable context, or no "ctx=" piece at all, is reported as a
                    // missing companion zone, and no request is made.
                    return@parseAdData reportMissingCompanionZone(adData.adId, manager = currentAdBreak)
                }

                // A missing companion zone id becomes an empty string. setAdData runs only when
                // the result value carries a non-empty first element and the ad has an id.
                failAfrRequest(adData.companionZoneId ?: "", rawContext, listenerId, gdpr, adData.adId) {
                    it.value?.first?.takeIf { it.isNotEmpty() }?.let { ok -> adData.adId?.let { setAdData(it, ok) } }
                }
            }
        }
    }
}
