/*
 * Keeps one process-wide config that only a successful fetch replaces, so getConfig returns the
 * default ZCConfig until then. fetchConfig makes a blocking HTTP call on the caller's thread and
 * reports the outcome through the callback.
 */
package app.syrofen

import com.adswizz.core.zc.model.ZCConfig
import logging.AppLogger
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Fetches and keeps the remote ("zc") config of the installation. Until a fetch succeeds the
 * default config is used.
 */
object SyroFenManager {

    /** Base URL of the config service; the installation id is appended as a path segment. */
    @JvmStatic
    var endpoint: String? = null

    /**
     * Volatile, so a config written by the fetching thread is seen by readers on other threads.
     */
    @Volatile
    private var config: ZCConfig = ZCConfig()

    @JvmStatic
    fun getConfig(): ZCConfig = config

    /**
     * Loads the config of installationId and calls back with true when it was fetched and read,
     * false when the defaults stay in use.
     */
    @JvmStatic
    fun fetchConfig(installationId: String, callback: (Boolean) -> Unit) {
        val base = endpoint
        // A null endpoint, a bad URL, a non-success code or unreadable JSON all give false and
        // leave the previous config in place.
        val loaded = if (base == null) false else try {
            val url = base.toHttpUrl().newBuilder().addPathSegment(installationId).build()
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (response.isSuccessful) {
                    config = ZCConfig.fromJson(JSONObject(response.body!!.string()))
                    true
                } else {
                    false
                }
            }
        } catch (e: Exception) {
            AppLogger.error("SyroFenManager", e, "config fetch failed")
            false
        }
        callback(loaded)
    }
}
