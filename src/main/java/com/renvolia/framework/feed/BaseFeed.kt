/*
 * Fetches a feed over HTTP and hands its body to the subclass to parse. load sends a GET, adding
 * basic auth when both username and password are set, and passes the response stream to
 * onParseData. It then calls onLoaded with the parsed value and stores that value in result. Any
 * failure is logged, sets failed and keeps the previous result. All feeds share one OkHttpClient.
 */
package com.renvolia.framework.feed

import feedmodel.FeedConfig
import feedmodel.HandlerResult
import feedmodel.ProviderResult
import logging.AppLogger
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * A feed fetched as JSON over HTTP and parsed by the subclass. load() blocks, so it runs off the
 * main thread.
 */
abstract class BaseFeed<T>(val feedConfig: FeedConfig) {

    /**
     * Read through feedConfig on every access, so a changed config source takes effect at the next
     * load.
     */
    val name: String
        get() = feedConfig.source.definition.name

    val url: String
        get() = feedConfig.source.definition.url

    /** The result of the last successful load. */
    @Volatile
    var result: T? = null
        private set

    /** True when the last load failed. */
    @Volatile
    var failed = false
        private set

    abstract fun onParseData(
        providerResult: ProviderResult,
        handlerResult: HandlerResult<T>
    ): HandlerResult<T>?

    /**
     * Fetches and parses the feed. On failure the previous result stays, failed is set and null
     * is returned.
     */
    fun load(): T? {
        return try {
            val request = Request.Builder().url(url).apply {
                val username = feedConfig.username
                val password = feedConfig.password
                // Basic auth is added only when both values exist; either one alone sends no
                // header.
                if (username != null && password != null) {
                    header("Authorization", Credentials.basic(username, password))
                }
            }.build()

            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = response.body ?: throw IOException("No body")
                // A null from onParseData, or a null result inside it, is stored as a successful
                // null result.
                val parsed = onParseData(ProviderResult(body.byteStream()), HandlerResult())
                    ?.getResult()
                // This runs before result is set, so inside onLoaded the property still holds the
                // previous value.
                onLoaded(parsed)
                result = parsed
                failed = false
                parsed
            }
        } catch (e: Exception) {
            AppLogger.error(this, e, "Feed $name could not be loaded from $url")
            failed = true
            null
        }
    }

    /** Called with each newly parsed result, on the loading thread. */
    protected open fun onLoaded(result: T?) {
    }

    companion object {
        /**
         * One client serves every feed, so all feeds share its connection pool.
         */
        internal val client = OkHttpClient()
    }
}
