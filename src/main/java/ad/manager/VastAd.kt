/*
 * Describes a VAST ad as a playable media file that exposes its click, companion, verification,
 * impression and tracking data, and bundles a stateless helper object for the parsing and
 * conversion work around it. The helpers parse VAST duration, percent and offset strings into
 * seconds, edit URLs and query strings, decode Base64 and gzip payloads, and turn event data into
 * Mercury events. Some helpers take a VastAd and derive values from its inline creative and
 * wrapper ads, such as the media type and the merged click tracking list. None of the helpers keep
 * state, so they can be called in any order.
 */
package ad.manager

import ad.player.AdMediaFile
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Base64
import android.util.Log
import android.view.View
import app.mercury.MercuryEventData
import ads.event.MercuryEvent
import com.ad.core.companion.CompanionAdProvider
import events.Event2
import events.EventIdResolver
import events.EventTracker
import java.io.ByteArrayInputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.GZIPInputStream
import vast.Ad
import vast.CompanionVast
import vast.Creative
import vast.Impression
import vast.MediaFile
import vast.Tracking
import vast.Verification

interface VastAd : AdMediaFile {
    /**
     * resolveMediaType reads this together with clickTrackingUrls, and picks AUDIO only when both
     * are absent and the inline ad has no parsed type.
     */
    val clickThroughUrl: String?
    val mediaType: Ad.AdType
    val adVerifications: List<Verification>?
    val selectedCompanion: CompanionVast?
    val adParameters: String?
    val companionResource: String?

    val inlineAd: Ad?
    val wrapperAds: List<Ad>?

    val selectedMediaFile: MediaFile?
    val errorUrls: List<String>
    val clickTrackingUrls: List<String>
    val impressions: List<Impression>?
    val isCompanionReady: Boolean
    val isPlayable: Boolean

    /**
     * collectClickTrackingUrls and getClickThroughUrl both start from the linear video clicks of
     * this creative.
     */
    val mediaCreative: Creative?

    val companionCreative: Creative?
    val companionResourceType: CompanionAdProvider?

    fun getTrackingEvents(
        event: Tracking.TrackingEvent,
        type: Tracking.AdMetricType
    ): List<Tracking>

    fun setCompanionHtml(html: String)
    object VastUtils {
        @JvmStatic
        fun millisToSeconds(millis: Long): Double = millis.toDouble() / 1000

        // The product is truncated toward zero, so 1.2345 s gives 1234 ms.
        @JvmStatic
        fun secondsToMillis(seconds: Double): Long = (seconds * 1000).toLong()

        @JvmStatic
        inline fun String.parseToDurationInDouble(): Double? {
            // Needs exactly three colon-separated parts, each folded in base 60: "01:02:03.5"
            // gives (1*60+2)*60+3.5 = 3723.5. Negative parts give null, and so do minutes or
            // seconds of 60 or more. Hours have no upper bound, and any part may be fractional.
            val hhmmss = this.trim().split(*charArrayOf(':'))
            if (hhmmss.size != 3) return null
            var total = 0.0
            for (i in hhmmss.indices) {
                val part = hhmmss[i].toDoubleOrNull() ?: return null
                if (part < 0L) return null
                if (i > 0 && part >= 60L) return null           // mm and ss < 60
                total = total * 60 + part
            }
            return total
        }

        @JvmStatic
        inline fun String.parseToPercentInDouble(): Double? {
            // Splitting on '%' must give exactly two pieces with an empty second one. So "25%"
            // gives 25.0, while "25", "25%x" and "2%5%" give null. The amount has no range check,
            // so "150%" gives 150.0.
            val percent = this.trim().split(*charArrayOf('%'))
            if (percent.size != 2) return null
            val amount = if (percent[1] != "") return null
            else percent[0].toDoubleOrNull() ?: return null
            return amount
        }

        // The bounds may be given in either order
        @JvmStatic
        fun clamp(value: Long, min: Long, max: Long): Long {
            // Sorting the bounds first keeps coerceIn from throwing when min > max: clamp(15, 10,
            // 0) uses 0..10 and returns 10.
            val lower = minOf(min, max)
            val upper = maxOf(min, max)
            return value.coerceIn(minimumValue = lower, maximumValue = upper)
        }

        @JvmStatic
        inline fun percentOf(percent: String?, value: Double?): Double? {
            // A null value, a null percent or one without '%' gives null. The text before the
            // first '%' is parsed and clamped to 0..100 before scaling, so "25%" of 8.0 gives 2.0
            // and "150%" of 20.0 gives 20.0. An unparseable prefix is caught and also gives null.
            return value?.let {
                if (percent != null && percent.contains("%")) {
                    try {
                        percent.substring(0, percent.indexOf("%")).toDouble()
                            .coerceAtLeast(0.0).coerceAtMost(100.0) * value / 100
                    } catch (e: Exception) {
                        null
                    }
                } else null
            }
        }

        fun roundTo(value: Double, decimalPlaces: Int): Double {
            // Negative places count as 0. BigDecimal(value) keeps the exact binary value, so
            // 2.675, which is stored just below that, rounds to 2.67 with two places.
            val decimals = if (decimalPlaces < 0) 0 else decimalPlaces
            return BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).toDouble()
        }

        inline fun Context.dpToPx(dp: Int): Int {
            // The pixel value is truncated: 10 dp at density 2.625 gives 26 px.
            return (dp * resources.displayMetrics.density).toInt()
        }

        @JvmStatic
        inline fun Exception.stackTraceString(): String {
            // Returns the same text printStackTrace would write, cause chain included, captured in
            // memory.
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            printStackTrace(pw)
            return sw.toString()
        }

        inline fun logOmidError(message: String, e: Exception) {
            Log.e("OMIDLIB", message, e)
        }

        @JvmStatic
        fun isEmptyOrBlank(sequence: CharSequence?): Boolean =
            sequence.isNullOrEmpty() || (sequence != null && sequence.isBlank())

        @JvmStatic
        inline fun String.toBooleanPermissive(): Boolean {
            // After trimming, "true" or "yes" in any case, or exactly "1", gives true. Everything
            // else, including "on", "0" and "", gives false.
            val v = this.trim()
            return when {
                v.equals("true", ignoreCase = true) -> true
                v.equals("yes", ignoreCase = true) -> true
                v.equals("1") -> true
                else -> false
            }
        }

        inline fun Uri.addUriParameter(key: String, newValue: String): Uri {
            // An empty key or value returns the receiver unchanged.
            if (key.isEmpty() || newValue.isEmpty()) return this
            val params = this.queryParameterNames
            // The query is rebuilt from scratch. Existing names keep their order and the key's
            // value is replaced, so "a=1&b=2" with b=3 gives "a=1&b=3". An absent key is added at
            // the end, so c=3 gives "a=1&b=2&c=3". A repeated name keeps only its first value,
            // because getQueryParameter returns the first.
            val newUri = this.buildUpon().clearQuery()

            var containsNewParam = false
            for (param in params) {
                newUri.appendQueryParameter(param, if (param == key) newValue else this.getQueryParameter(param)
                )
                if (param == key) containsNewParam = true
            }
            if (!containsNewParam) newUri.appendQueryParameter(key, newValue)
            return newUri.build()
        }

        @JvmStatic
        inline fun appendQueryParams(urlString: String, queryParams: String): String {
            var urlWithParams = urlString
            // Empty input on either side returns urlString unchanged. Parsing with URL only
            // validates the string, and a malformed URL is also returned unchanged. queryParams is
            // appended raw, with no encoding.
            if (urlString.isNotEmpty() && queryParams.isNotEmpty()) {
                try {
                    val urlObj: URL = URL(urlString)
                    val existingParams = urlObj.query
                    val prefix: String = if (existingParams != null && existingParams.isNotEmpty()) {
                        if (urlString.substring(urlString.length - 1).equals("&", ignoreCase = true)) ""
                        else "&"
                    } else {
                        if (urlString.substring(urlString.length - 1)
                                .equals("?", ignoreCase = true)
                        ) ""
                        else "?"
                    }
                    urlWithParams = "$urlString$prefix$queryParams"
                } catch (_: Exception) { }
            }
            return urlWithParams
        }

        @JvmStatic
        fun parseTimeOffset(offset: String?): Double? {
            var seconds: Double? = null
            if (offset != null) {
                // Expects hh:mm:ss with an optional fraction. Fewer than three parts or a
                // non-numeric part throw inside the try, leaving null. Parts after the third are
                // ignored.
                val parts: List<String> = offset.split(":")
                var milliseconds: Int = 0
                try {
                    val hh: Int = parts[0].toInt()
                    val mm: Int = parts[1].toInt()
                    val secParts: List<String> = if (parts[2].contains('.')) {
                        parts[2].split(".")
                    } else arrayListOf(parts[2])
                    val secondsInt: Int = secParts[0].toInt()
                    // The fraction is padded or cut to three digits of milliseconds: ".5" gives
                    // 500 and ".1234" gives 123. A seconds field with more than one dot leaves
                    // milliseconds at 0.
                    if (secParts.size == 2) milliseconds = secParts[1].padEnd(3, '0').take(3).toInt()
                    if (secondsInt <= 60 && mm <= 60 && hh <= 60) {
                        // Whole milliseconds are summed and then divided, so "00:01:05.5" gives
                        // (65*1000+500)/1000 = 65.5.
                        seconds = ((secondsInt.toLong() + mm * 60 + hh * 3600) * 1000 + milliseconds).toDouble() / 1000
                    }
                } catch (_: Exception) { }
            }
            return seconds
        }

        inline fun String.getExtensionStringForAdVerifications(): String? {
            return try {
                // The match is case-insensitive and takes the first opening tag, then the first
                // "</Extension>" after it. The 12 added to end is the length of that closing tag,
                // so the slice includes it. A missing opening tag makes start -1, and substring
                // then throws, giving null.
                val start = this.indexOf("<Extension type=\"AdVerifications\"", ignoreCase = true)
                val end = this.indexOf("</Extension>", start, ignoreCase = true)
                val adVer = this.substring(start, end + 12)
                adVer
            } catch (e: Exception) {
                null
            }
        }

        inline fun Date.toIso8601(): String? {
            // A new formatter is built on each call. XXX writes the zone offset as "+02:00", or
            // "Z" at zero offset, after the milliseconds.
            val dateFormat = SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                Locale.getDefault()
            )
            try {
                val str: String = dateFormat.format(this)
                return str
            } catch (_: Exception) {
            }
            return null
        }

        // The event name is lowercased with Locale.ROOT, so device locale rules cannot change it.
        // Each nullable field is set only when present, leaving the builder's default otherwise.
        // packageName maps to the publisher app bundle, width to the asset width, and meta is
        // merged through putAllAttributes.
        fun MercuryEventData.toMercuryEvent(): MercuryEvent =
            MercuryEvent.newBuilder()
                .setEvent(this.eventType.name.lowercase(Locale.ROOT))
                .setBackground(this.background)
                .apply {
                    this@toMercuryEvent.correlationId?.let { setCorrelationId(it) }
                    this@toMercuryEvent.podSequence?.let { setPodSequence(it) }
                    this@toMercuryEvent.transactionId?.let { setTransactionId(it) }
                    this@toMercuryEvent.adPlayerName?.let { setAdPlayerName(it) }
                    this@toMercuryEvent.networkType?.let { setNetworkType(it) }
                    this@toMercuryEvent.triggerAction?.let { setTriggerAction(it) }
                    this@toMercuryEvent.podAdResponseCount?.let { setPodAdResponseCount(it) }
                    this@toMercuryEvent.packageName?.let { setPublisherAppBundle(it) }
                    this@toMercuryEvent.serverFields?.let { setServerFields(it) }
                    this@toMercuryEvent.clientFields?.let { setClientFields(it) }
                    this@toMercuryEvent.podIndex?.let { setPodIndex(it) }

                    this@toMercuryEvent.podMaxDuration?.let { setPodMaxDuration(it) }
                    this@toMercuryEvent.skipOffset?.let { setSkipOffset(it) }
                    this@toMercuryEvent.width?.let { setAssetWidth(it) }
                    this@toMercuryEvent.creativeId?.let { setCreativeId(it) }

                    this@toMercuryEvent.meta?.let { putAllAttributes(it) }
                    this@toMercuryEvent.breakMaxAds?.let { setBreakMaxAds(it) }
                    this@toMercuryEvent.lineId?.let { setLineId(it) }
                    this@toMercuryEvent.adType?.let { setAdType(it) }
                }.build()

        inline fun String.decodeBase64(): String? {
            return try {
                // Malformed Base64 raises IllegalArgumentException, which gives null. The decoded
                // bytes are read as UTF-8.
                Base64.decode(this, Base64.DEFAULT).toString(Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                null
            }
        }

        inline fun ByteArray.unGzip(): String? {
            // An empty array returns null without opening a stream. Any failure, such as a missing
            // gzip header or a truncated body, also gives null. The decompressed text is read as
            // UTF-8.
            if (this.isEmpty()) return null

            return try {
                val gis = GZIPInputStream(ByteArrayInputStream(this), this.size)
                gis.bufferedReader().use { it.readText() }
            } catch (e: Exception) {
                null
            }
        }
        // Each event key is resolved through the tracker, which is cast to EventIdResolver. A
        // tracker that is not one throws ClassCastException. An empty collection sums to 0.
        fun sumEventValues(tracker: EventTracker, events: Collection<Event2>): Int =
            events.map { (tracker as EventIdResolver).resolveId(it.eventKey) }.sum()


        @JvmStatic
        fun resolveMediaType(vastAd: VastAd): Ad.AdType =
            vastAd.inlineAd?.parsedAdType ?: if (vastAd.clickThroughUrl == null && vastAd.clickTrackingUrls.isEmpty()) Ad.AdType.AUDIO else Ad.AdType.VIDEO

        // The inline media creative's URLs come first, then each wrapper's creatives in list
        // order. Null values are skipped, and distinct keeps the first occurrence of each
        // duplicate.
        @JvmStatic
        fun collectClickTrackingUrls(vastAd: VastAd): List<String> {
            val urls = mutableListOf<String>()
            vastAd.mediaCreative?.linear?.videoClicks?.clickTrackingList
                ?.mapNotNullTo(urls) { it.getValue() }

            vastAd.wrapperAds?.forEach { ad ->
                ad.wrapper?.creatives?.forEach { wrapperCreative ->
                    wrapperCreative.linear?.videoClicks?.clickTrackingList
                        ?.mapNotNullTo(urls) { it.getValue() }
                }
            }
            return urls.distinct()
        }
        // Unlike collectClickTrackingUrls, only the inline media creative is read, and wrapper ads
        // are not consulted.
        @JvmStatic
        fun getClickThroughUrl(vastAd: VastAd): String? {
            return vastAd.mediaCreative?.linear?.videoClicks?.clickThrough?.getValue()
        }
        // The first matching check wins and null means none applied. The attachment check runs
        // only on KITKAT and later, and it takes precedence over visibility. Alpha is checked only
        // for views that are VISIBLE.
        fun getNotViewableReason(view: View): String? = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !view.isAttachedToWindow -> "notAttached"
            view.visibility == View.INVISIBLE -> "viewInvisible"
            view.visibility == View.GONE -> "viewGone"
            view.visibility != View.VISIBLE   -> "viewNotVisible"
            view.alpha == 0f                  -> "viewAlphaZero"
            else                              -> null
        }
    }
}
