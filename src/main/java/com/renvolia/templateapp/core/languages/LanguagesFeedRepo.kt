/*
 * Fetches the languages feed with apps1Username and apps1Password and picks one language's
 * strings, falling back to the first language.
 */
package com.renvolia.templateapp.core.languages

import com.renvolia.framework.feed.JsonFeed
import config.AppConfig
import feedmodel.FeedConfig
import fetch.FeedDefinition
import fetch.FeedSpec

/**
 * Loads and holds the languages feed.
 */
object LanguagesFeedRepo {

    var languages: Languages? = null
        private set

    /**
     * Loads the languages feed on the calling thread.
     */
    fun init(config: AppConfig, apps1Username: String, apps1Password: String) {
        val definition = FeedDefinition("Languages", config.feedUrl("languages.json"))
        // languages becomes whatever load returns, so a repeat init replaces the previous feed.
        languages = JsonFeed<Languages>(
            FeedConfig(FeedSpec(definition), apps1Username, apps1Password),
            Languages::class.java
        ).load()
    }

    /**
     * The strings of the given language, else of the feed's first language.
     */
    fun getStrings(languageCode: String?): Languages.Language.Strings? {
        val languages = languages?.languages ?: return null
        // Example: codes en and fr with languageCode de or null give en's strings; an empty list
        // gives null.
        return (languages.firstOrNull { it.code == languageCode } ?: languages.firstOrNull())?.strings
    }

    fun cleanUp() {
        languages = null
    }
}
