/*
 * Builds an ad request from an optional URL and an optional custom-data map. build() parses the
 * URL into a Uri, or leaves uri null when none was set. It also wraps the map in CustomData, or
 * passes null when there is no map.
 */
package ad.fetcher

import analytics.sink.AnalyticsLifecycle
import analytics.sink.CustomData
import android.net.Uri

/**
 * One ad request: the VAST tag URL and the analytics lifecycle its events are reported under.
 */
class AdRequest private constructor(val uri: Uri?, val lifecycle: AnalyticsLifecycle) {

    /** The lifecycle under the name the stream manager reads. */
    val tracker: AnalyticsLifecycle get() = lifecycle

    class Builder {
        private var url: String? = null
        private var customData: Map<String, Any>? = null

        fun setUrl(url: String?) = apply { this.url = url }

        fun setCustomData(customData: Map<String, Any>?) = apply { this.customData = customData }

        /**
         * Each build creates a new AnalyticsLifecycle, so two requests from one builder never
         * share a lifecycle.
         */
        fun build(): AdRequest =
            AdRequest(url?.let { Uri.parse(it) }, AnalyticsLifecycle(customData?.let { CustomData(it) }))
    }
}
