/*
 * Names the feed server and joins feed names onto its base URL. fromSettings reads the base from
 * the settings and uses DEFAULT_BASE_URL when the key is unset.
 */
package config

import android.content.SharedPreferences

/**
 * The app's feed server. The startup, styles and languages feeds are fetched from baseUrl.
 */
class AppConfig(val baseUrl: String) {

    /**
     * Trailing slashes on the base are trimmed before one is added: a base ending in two slashes
     * and the name styles give one slash between them.
     */
    fun feedUrl(name: String): String = baseUrl.trimEnd('/') + "/" + name

    companion object {
        /** The setting that holds the feed server's base URL. */
        const val BASE_URL_SETTING = "feed_base_url"

        /** The local feed server of stubs/feedserver. */
        const val DEFAULT_BASE_URL = "http://127.0.0.1:8080/"

        fun fromSettings(settings: SharedPreferences): AppConfig =
            AppConfig(settings.getString(BASE_URL_SETTING, null) ?: DEFAULT_BASE_URL)
    }
}
