/*
 * resolve trims and parses the URL, replaces its scheme when the builder set one, and hands the
 * Uri to the callback synchronously. With a null callback resolve does nothing visible.
 */
package ad.tracking

import android.net.Uri

/**
 * Turns a stream URL into the Uri to play, with the scheme given to the builder. Key names the
 * query parameters the stream URL carries.
 */
class UrlResolver private constructor(private val url: String, private val scheme: String?) {

    enum class Key(val value: String) {
        SKIP_AD("skipAd"),
        GDPR("gdpr"),
        LISTENER_ID("listenerId")
    }

    fun resolve(callback: ((Uri) -> Unit)?) {
        val uri = Uri.parse(url.trim())
        // Only the scheme changes. For example, an http stream URL with scheme "https" keeps its
        // host, path and query.
        callback?.invoke(scheme?.let { uri.buildUpon().scheme(it).build() } ?: uri)
    }

    class Builder {
        private var url: String = ""
        private var scheme: String? = null

        fun url(url: String) = apply { this.url = url }

        fun scheme(scheme: String) = apply { this.scheme = scheme }

        fun build() = UrlResolver(url, scheme)
    }
}
