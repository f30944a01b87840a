/*
 * Each check reads only the bearer's uri, mediaUrl or mimeType; a null value fails only the tests
 * that read it.
 */
package bearer

import android.net.Uri
import playback.HttpBearer
import playback.UriBearer

/**
 * Classifies bearers by scheme, extension and mime type.
 */
object BearerUtils {

    fun isValidSource(bearer: UriBearer): Boolean = isFileSource(bearer) || isIpsSource(bearer)

    /**
     * The scheme is compared as written, while isHttpSource lowercases it first.
     */
    fun isFileSource(bearer: UriBearer): Boolean = bearer.uri?.scheme == "file"

    /** An IPS uri is read from a content provider's input stream. */
    fun isIpsSource(bearer: UriBearer): Boolean = bearer.uri?.scheme == "content"

    fun isHttpSource(bearer: HttpBearer): Boolean {
        val scheme = bearer.mediaUrl?.let { Uri.parse(it).scheme?.lowercase() }
        return scheme == "http" || scheme == "https"
    }

    fun isHlsSource(bearer: HttpBearer): Boolean =
        bearer.mimeType.equals("application/x-mpegURL", true) ||
            bearer.mimeType.equals("application/vnd.apple.mpegurl", true) ||
            hasExtension(bearer, "m3u8")

    fun isDashSource(bearer: HttpBearer): Boolean =
        bearer.mimeType.equals("application/dash+xml", true) || hasExtension(bearer, "mpd")

    /**
     * Only the path is tested, case-insensitively: a path ending in ".M3U8" matches even with a
     * query after it, while ".m3u8" inside the query does not.
     */
    private fun hasExtension(bearer: HttpBearer, extension: String): Boolean =
        bearer.mediaUrl?.let { Uri.parse(it).path?.endsWith(".$extension", true) } ?: false
}
