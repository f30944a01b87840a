/*
 * Builds a fresh map of macro values on every call, so the timestamp and cache buster are new each
 * time. Each bracketed upper-case token whose name has a non-null value is then replaced by that
 * value, URL-encoded. A value is null when context is null or the field is unset, and then the
 * token stays unchanged. Durations are formatted by playhead.
 */
package macroprocessor

import context.AppContextHolder
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.random.Random
import vast.types.AdBreakInfo

/**
 * Expands the VAST `[MACRO]` placeholders of tag, tracking and error URLs from an AdBreakInfo and
 * the device. Placeholders with no value are left as they are.
 */
object MacroProcessor {

    @JvmStatic
    fun process(url: String, context: AdBreakInfo?): String {
        // CACHEBUSTING is a random 8-digit number from 10000000 to 99999999.
        val values = mapOf(
            "TIMESTAMP" to SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(Date()),
            "CACHEBUSTING" to Random.nextInt(10000000, 100000000).toString(),
            "ERRORCODE" to context?.vastError?.toInt()?.toString(),
            "CONTENTPLAYHEAD" to context?.itemDuration?.let { playhead(it) },
            "MEDIAPLAYHEAD" to context?.itemDuration?.let { playhead(it) },
            "ADPLAYHEAD" to context?.previousDuration?.let { playhead(it) },
            "ADCOUNT" to context?.breaksPosition?.toString(),
            "ADTYPE" to context?.itemType?.name?.lowercase(Locale.US),
            "ADSERVINGID" to context?.adServingId,
            "ASSETURI" to context?.adServerUrl,
            "BLOCKEDADCATEGORIES" to context?.blockedCategories?.takeIf { it.isNotEmpty() }?.joinToString(","),
            "CLIENTUA" to context?.adSdkName,
            "SERVERSIDE" to context?.breakSource?.ordinal?.toString(),
            "APPBUNDLE" to AppContextHolder.getContext()?.packageName,
            "DEVICEUA" to System.getProperty("http.agent")
        )
        // Only names made of A-Z and '_' match, so "[adcount]" or "[AD1]" stay as written.
        // URLEncoder encodes a space as '+'.
        return Regex("\\[([A-Z_]+)]").replace(url) { match ->
            values[match.groupValues[1]]?.let { URLEncoder.encode(it, "UTF-8") } ?: match.value
        }
    }

    /** Seconds as VAST's HH:MM:SS.mmm. */
    private fun playhead(seconds: Double): String {
        // For example, 3725.5 s is 3725500 ms, which gives 01:02:05.500. Hours are not capped at
        // 24.
        val millis = (seconds * 1000).toLong()
        return String.format(Locale.US, "%02d:%02d:%02d.%03d",
            millis / 3600000, millis / 60000 % 60, millis / 1000 % 60, millis % 1000)
    }
}
