package dateutil

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Reads an ISO 8601 date-time ("2026-12-15T20:00:00Z", "2026-12-15T20:00:00+01:00") or a plain
 * date ("2026-12-15", UTC). Anything else gives null.
 */
fun String.toDate(): Date? {
    val patterns = arrayOf("yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd")
    for (pattern in patterns) {
        try {
            return SimpleDateFormat(pattern, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("UTC")
                isLenient = false
            }.parse(this)
        } catch (e: ParseException) {
        }
    }
    return null
}
