/*
 * A news entry; feature and feed are transient and are filled by NewsFeed after parsing.
 */
package com.renvolia.templateapp.core.news

import com.renvolia.templateapp.core.startup.Startup

class NewsItem {
    var title: String? = null

    @Transient
    lateinit var feature: Startup.Station.Feature

    @Transient
    var feed: Startup.Station.Feed? = null
}
