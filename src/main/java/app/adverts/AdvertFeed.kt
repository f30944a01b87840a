/*
 * Parses a provider's input stream as JSON into an AdvertPayload and returns it through the given
 * handler result. Each call builds a new Gson instance with the PostProcessingEnabler factory
 * registered. The parsed payload is also kept in a field, which each call overwrites.
 */
package app.adverts

import com.google.gson.GsonBuilder
import com.renvolia.framework.feed.BaseFeed
import com.renvolia.framework.gson.PostProcessingEnabler
import feedmodel.FeedConfig
import feedmodel.HandlerResult
import feedmodel.ProviderResult
import java.io.BufferedReader
import java.io.InputStreamReader

class AdvertFeed(feedConfig: FeedConfig) : BaseFeed<AdvertPayload?>(feedConfig) {
    private var response: AdvertPayload? = null

    override fun onParseData(
        providerResult: ProviderResult,
        handlerResult: HandlerResult<AdvertPayload?>
    ): HandlerResult<AdvertPayload?>? {
        // The reader wraps the provider stream with no explicit charset, so the platform default
        // decoding applies.
        response = GsonBuilder()
            .registerTypeAdapterFactory(PostProcessingEnabler())
            .create()
            .fromJson(
                BufferedReader(
                    InputStreamReader(
                        providerResult.inputStream
                    )
                ),
                AdvertPayload::class.java
            )
        handlerResult.setResult(response)
        return handlerResult
    }
}
