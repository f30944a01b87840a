/*
 * News items feed of one station feed; each parsed item gets its feature and feed set right after
 * parsing.
 */
package com.renvolia.templateapp.core.news

import com.renvolia.templateapp.core.ItemsFeed
import com.renvolia.templateapp.core.startup.Startup
import feedmodel.FeedConfig

class NewsFeed(
    val station: Startup.Station,
    val feature: Startup.Station.Feature,
    val feed: Startup.Station.Feed,
    feedConfig: FeedConfig
) : ItemsFeed<NewsItem>(feedConfig, NewsItem::class.java, { item ->
    item.feature = feature
    item.feed = feed
})
