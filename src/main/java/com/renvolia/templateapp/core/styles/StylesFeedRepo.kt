/*
 * Fetches the styles feed with apps1Username and apps1Password and looks styles up by name, always
 * yielding some default style.
 */
package com.renvolia.templateapp.core.styles

import com.renvolia.framework.feed.JsonFeed
import config.AppConfig
import feedmodel.FeedConfig
import fetch.FeedDefinition
import fetch.FeedSpec

/**
 * Loads and holds the styles feed.
 */
object StylesFeedRepo {

    var styles: Styles? = null
        private set

    /**
     * Loads the styles feed on the calling thread.
     */
    fun init(config: AppConfig, apps1Username: String, apps1Password: String) {
        val definition = FeedDefinition("Styles", config.feedUrl("styles.json"))
        // styles becomes whatever load returns, replacing any earlier feed.
        styles = JsonFeed<Styles>(
            FeedConfig(FeedSpec(definition), apps1Username, apps1Password),
            Styles::class.java
        ).load()
    }

    /**
     * First style with that name, null before loading or when none matches; so an unmatched
     * defaultStyle name falls back to the first style.
     */
    fun getStyle(name: String): Styles.Style? = styles?.styles?.firstOrNull { it.name == name }

    /**
     * The feed's default style, else its first, else a plain light style.
     */
    val defaultStyle: Styles.Style
        get() = styles?.defaultStyle?.let { getStyle(it) }
            ?: styles?.styles?.firstOrNull()
            ?: Styles.Style()
}
