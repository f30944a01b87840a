/*
 * Turns generic analytics events into MercuryEventData records and into ClientFieldsEvent
 * messages. mapAnalyticsEvent picks an EventType from the event id, or from params["event"] for
 * VAST triggers. It then fills the record from typed params, a volume scaled by the device's music
 * stream, error details, the package name, the network type and custom params. mapClientFields
 * takes such a record and merges its volume, network type and background flag, plus the default
 * timezone, into a ClientFieldsEvent. That message is decoded from the host's Base64 payload, or
 * built empty when decoding fails.
 */
package app.mercury

import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.util.Base64
import ads.event.ClientFieldsEvent
import app.network.DeviceNetworkObserver
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import com.adswizz.sdk.BuildConfig
import logging.AppLogger
import vast.Ad
import java.util.TimeZone

/**
 * The audio manager, package name and SDK version are resolved once at construction and reused for
 * every event this mapper handles.
 */
internal class AnalyticsEventMapper(
    context: Context,
    private val deviceNetworkObserver: DeviceNetworkObserver,
    private val encoder: AdEventsFactory,
) {
    /**
     * Resolved by reflection: com.ad.core.BuildConfig.VERSION_NAME if the class loads and the
     * field is a String, else this module's BuildConfig.VERSION_NAME, else the fixed literal; an
     * exception at either step just moves on to the next source.
     */
    private val sdkVersion: String =
        (
            try {
                Class.forName("com.ad.core.BuildConfig")
                    .getDeclaredField("VERSION_NAME")
                    .get(null) as? String
            } catch (e: Exception) {
                null
            }
        )
            ?: (
                try {
                    BuildConfig::class.java
                        .getDeclaredField("VERSION_NAME")
                        .get(null) as? String
                } catch (e: Exception) {
                    null
                }
            )
            ?: "7.5.0"

    /**
     * Null when the package lookup throws, in which case every mapped event carries a null package
     * name.
     */
    private val packageName: String? =
        try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_META_DATA).packageName
        } catch (e: Exception) {
            null
        }
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Returns zero, one or two records: empty for ids with no EventType, two for the first START
     * of an ad break (see expandAdBreak).
     */
    fun mapAnalyticsEvent(event: AnalyticsEvent): List<MercuryEventData> {
        // For "trigger-vast-event" the id alone is not enough, so the VAST tracking name in
        // params["event"] selects the type; an unknown name gives null.
        val eventType: EventType? =
            if (event.id == "trigger-vast-event") {
                when (event.params["event"]) {
                    "creativeView" -> EventType.CREATIVE_VIEW
                    "start" -> EventType.START
                    "firstQuartile" -> EventType.FIRST_QUARTILE
                    "midpoint" -> EventType.MIDPOINT
                    "thirdQuartile" -> EventType.THIRD_QUARTILE
                    "complete" -> EventType.COMPLETE
                    "mute" -> EventType.MUTE
                    "unmute" -> EventType.UNMUTE
                    "notUsed" -> EventType.DISCARD
                    else -> null
                }
            } else {
                // "trigger-error", "ad-manager-player-error" and "ad-manager-error" all collapse
                // into PLAYBACK_ERROR.
                when (event.id) {
                    "trigger-impression" -> EventType.IMPRESSION
                    "trigger-error" -> EventType.PLAYBACK_ERROR
                    "request-ads" -> EventType.REQUEST
                    "request-ads-error" -> EventType.REQUEST_ERROR
                    "ad-manager-created" -> EventType.CODE_SERVE
                    "ad-manager-skip" -> EventType.SKIP
                    "ad-manager-pause" -> EventType.PAUSE
                    "ad-manager-resume" -> EventType.RESUME
                    "ad-manager-player-error",
                    "ad-manager-error",
                    -> EventType.PLAYBACK_ERROR
                    "ad-manager-empty-ad" -> EventType.EMPTY
                    "ad-companion-view-click" -> EventType.CLICK
                    "ad-companion-view-load-error" -> EventType.COMPANION_ERROR
                    else -> null
                }
            }

        val mapped =
            eventType
                ?.let { type ->
                    val params = event.params
                    MercuryEventData(
                        timestamp = System.currentTimeMillis(),
                        eventType = type,
                        sdkVersion = "AwSdk $sdkVersion",
                    ).apply {
                        adSystem = params["adSystem"] as? String
                        // Stores the enum ordinal, not the string: the raw value is matched
                        // against each Ad.AdType rawValue, and an unknown string leaves adType
                        // null.
                        adType = (params["adType"] as? String)?.let { raw -> Ad.AdType.values().firstOrNull { it.rawValue == raw }?.ordinal }
                        height = params["height"] as? Int
                        width = params["width"] as? Int
                        background = (params["appState"] as? String) == "bg"
                        creativeId = params["creativeId"] as? String
                        adId = params["adId"] as? String
                        adCount = params["adCount"] as? Int
                        adSequence = params["adSequence"] as? Int
                        // Truncates toward zero, so a skipOffset of 5.9 becomes 5; a value sent as
                        // an Int rather than a Double fails the cast and gives null.
                        skipOffset = (params["skipOffset"] as? Double)?.toInt()
                        transactionId = params["transactionId"] as? String
                        // -1 when no volume was reported, -2 when the device volume can't be computed
                        val baseVolume = params["volume"] as? Float
                        // Scales the reported player volume by the music stream level: a reported
                        // 0.5 with stream 6 of max 12 gives 0.5 * 0.5 = 0.25.
                        val vol =
                            if (baseVolume != null) {
                                val deviceVolume =
                                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() /
                                        audioManager.getStreamMaxVolume(
                                            AudioManager.STREAM_MUSIC,
                                        )
                                // A stream maximum of 0 makes the division 0/0 (NaN) or n/0
                                // (infinite), which is the case the -2 marker covers.
                                if (deviceVolume.isNaN() ||
                                    deviceVolume.isInfinite()
                                ) {
                                    -2.0f
                                } else {
                                    baseVolume * deviceVolume
                                }
                            } else {
                                -1.0f
                            }
                        volume = vol

                        // Only ERROR-level events get errorDetails; the four keys are joined in
                        // this fixed order, skipping absent ones, e.g. errorCode=5 and
                        // errorMessage=timeout give "errorCode=5, errorMessage=timeout".
                        if (event.level == AnalyticsLevels.AnalyticsSeverity.ERROR) {
                            errorDetails =
                                StringBuilder()
                                    .appendField("errorCode", params)
                                    .appendField("error", params)
                                    .appendField("errorMessage", params)
                                    .appendField("vastError", params)
                                    .toString()
                        }

                        packageName = this@AnalyticsEventMapper.packageName
                        networkType = deviceNetworkObserver.getNetworkType()
                        val customParams = event.customParams
                        breakMaxAds = customParams?.get("breakMaxAds") as? Int
                        // The host's correlationId wins; the lifecycle id from params is used only
                        // when the custom one is missing or not a String.
                        correlationId = (customParams?.get("correlationId") as? String) ?: (params["adsLifecycleId"] as? String)
                        triggerAction = customParams?.get("triggerAction") as? String
                        // An Int value fails the Long cast and leaves podMaxDuration null; below,
                        // meta keys and values are stringified, so a null value becomes the text
                        // "null", and meta is left unset when no map is sent.
                        podMaxDuration = customParams?.get("podMaxDuration") as? Long
                        (customParams?.get("meta") as? Map<*, *>)
                            ?.map { (k, v) -> k.toString() to v.toString() }
                            ?.toMap()
                            ?.let { meta = it }
                    }
                }

        // A null type skips the whole build, and orEmpty turns that into an empty list.
        return mapped?.expandAdBreak().orEmpty()
    }

    /**
     * Does not throw: a missing or non-String payload fails the cast inside the try, and parse
     * failures are caught too, both falling back to a message holding only the lifecycle fields.
     */
    fun mapClientFields(
        event: AnalyticsEvent,
        lifecycleEvent: MercuryEventData,
    ): ClientFieldsEvent {
        return try {
            val encodedPayload = event.customParams?.get("encodedClientFieldsByteArray") as String
            val bytes =
                try {
                    // Malformed Base64 yields null here, so the empty-builder branch below is
                    // taken without logging anything.
                    Base64.decode(encodedPayload, Base64.NO_WRAP)
                } catch (e: IllegalArgumentException) {
                    null
                }
            bytes
                ?.let { ClientFieldsEvent.parseFrom(it).toBuilder().applyLifecycleFields(lifecycleEvent).build() }
                ?: ClientFieldsEvent.newBuilder().applyLifecycleFields(lifecycleEvent).build()
        } catch (e: Exception) {
            // Reached for a missing payload, a non-String value, or bytes that fail to parse as a
            // ClientFieldsEvent.
            AppLogger.e("MercuryEventMapper", "invalid or no client fields byte array sent from host app, using defaults", e)
            ClientFieldsEvent.newBuilder().applyLifecycleFields(lifecycleEvent).build()
        }
    }

    /**
     * Appends nothing and returns the builder unchanged when the key is absent or null; the
     * separator is written only before the second and later fields.
     */
    private fun StringBuilder.appendField(
        key: String,
        params: Map<String, Any?>,
    ): StringBuilder {
        return params[key]?.let {
            if (isNotEmpty()) {
                append(", ")
            }
            append("$key=$it")
        } ?: this
    }

    /**
     * Keeps the original event first; a START whose adSequence is 1 also adds a copy typed
     * AD_BREAK_START, while a null adSequence compares as not true and adds nothing.
     */
    private fun MercuryEventData.expandAdBreak(): List<MercuryEventData> {
        val updated = this
        val events = mutableListOf(updated)
        // The first ad of a break also marks the start of the break
        val isStart =
            eventType == EventType.START &&
                updated.adSequence?.let { it == 1 } == true
        if (isStart) {
            events.add(updated.copy(eventType = EventType.AD_BREAK_START))
        }
        return events
    }

    /**
     * A missing volume is sent as 0, and the timezone is read from the device when the message is
     * built, not from the lifecycle record.
     */
    private fun ClientFieldsEvent.Builder.applyLifecycleFields(lifecycleEvent: MercuryEventData): ClientFieldsEvent.Builder {
        return this
            .setVolume(lifecycleEvent.volume ?: 0.0f)
            .setNetworkType(lifecycleEvent.networkType)
            .setTimezone(TimeZone.getDefault().id)
            .setBackground(lifecycleEvent.background)
    }
}
