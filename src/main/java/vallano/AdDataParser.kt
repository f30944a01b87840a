/*
 * Turns timed stream metadata into one AdBreakMetadata record. parseAdData takes the first item
 * with an "adwData=" payload, Base64-decodes each comma-separated piece and routes it by key. The
 * "ctx=" piece goes to decodeContext, which may un-gzip it and passes the text to parseSegments
 * for an impression string and a validity flag.
 */
package vallano

import ad.breaks.AdBreakMetadata
import ad.manager.VastAd.VastUtils.decodeBase64
import ad.manager.VastAd.VastUtils.unGzip
import ad.player.AdPlayer
import android.util.Base64

class AdDataParser {

    /**
     * Drops the first nine characters, the length of "duration=", and reads the rest as
     * milliseconds: "duration=15000" gives 15.0 seconds, and a non-numeric rest gives 0.0.
     */
    private fun parseDuration(input: String) = input.substring(9).toIntOrNull().let {
        val value = it ?: 0
        value.toDouble() / 1000
    }

    /**
     * Segments holding "|i:" are impressions and the rest are ad segments; the result is valid
     * only if an ad segment exists. For "a^|i:abc" the impression text is "abc" before decoding,
     * and the result is valid.
     */
    private fun parseSegments(input: String): Pair<String?, Boolean> {
        val segments = input.split("^").filter { it.isNotEmpty() }

        val impressionSegments = segments.filter { it.contains("|i:") }
        val adSegments = segments.filterNot { it.contains("|i:") }
        val isValid = adSegments.count() > 0

        if (impressionSegments.count() > 0) {
            impressionSegments[0].substring(3).let { impression ->
                if (impression.startsWith("gzip_")) {
                    return impression.substring(5).decodeBase64()?.let {
                        try {
                            Base64.decode(it, Base64.DEFAULT)
                        } catch (e: IllegalArgumentException) {
                            null
                        }
                    }?.unGzip() to isValid
                } else {
                    return impression.decodeBase64() to isValid
                }
            }
        } else {
            return null to isValid
        }
    }

    /**
     * Drops the four-character "ctx=" prefix; any decode or un-gzip failure yields (null, false).
     */
    private fun decodeContext(input: String): Pair<String?, Boolean> {
        return input.substring(4).let { context ->
            if (context.startsWith("gzip_")) {
                return context.substring(5).decodeBase64()?.let {
                    try {
                        Base64.decode(it, Base64.DEFAULT)
                    } catch (e: IllegalArgumentException) {
                        null
                    }
                }?.unGzip()?.let {
                    parseSegments(it)
                } ?: (null to false)
            } else {
                return context.decodeBase64()?.let { parseSegments(it) } ?: (null to false)
            }
        }
    }

    fun parseAdData(metadataList: MutableList<AdPlayer.MetadataItem>, completionBlock: (AdBreakMetadata) -> Unit) {
        // forEach is inline, so the return after completionBlock leaves parseAdData: only the
        // first item with "adwData=" is used, and completionBlock runs at most once.
        metadataList.forEach { item ->
            item.value.takeUnless { it.isNullOrEmpty() }?.let { value ->
                val index = value.indexOf("adwData=")

                if (index < 0) {
                    return@forEach
                }

                val data = value.substring(index + "adwData=".length)
                // Pieces that fail Base64 decoding are dropped silently.
                val values = data.split(",").filter { it.isNotEmpty() }.mapNotNull { it.decodeBase64() }
                var duration: Double = 0.0
                var adId: String? = null
                var companionZoneId: String? = null
                var context: String? = null
                var isValid = false

                var rawContext: String? = null

                values.forEach {
                    // The first matching key wins, and a repeated key overwrites the earlier
                    // value.
                    when {
                        it.contains("duration=") -> parseDuration(it).also {
                            duration = it
                        }
                        it.contains("czid=") -> {
                            companionZoneId = it.substring(5)
                        }
                        it.contains("adId=") -> {
                            adId = it.substring(5)
                        }
                        it.contains("ctx=") -> {
                            decodeContext(it).apply {
                                context = this.first
                                isValid = this.second
                            }
                            // Keeps the still-encoded text after "ctx=", which the manager sends
                            // on instead of the decoded context.
                            rawContext = it.substring(4)
                        }
                    }
                }

                completionBlock(AdBreakMetadata(
                    duration = duration,
                    adId = adId,
                    companionZoneId = companionZoneId,
                    context = context,
                    rawContext = rawContext,
                    isValid = isValid
                ))
                return
            }
        }
    }
}
