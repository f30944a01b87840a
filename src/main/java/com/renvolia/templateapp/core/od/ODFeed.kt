/*
 * On-demand items feed of one station feed; each parsed item gets its feature and feed right after
 * parsing.
 */
package com.renvolia.templateapp.core.od

import com.renvolia.templateapp.core.ItemsFeed
import com.renvolia.templateapp.core.startup.Startup
import feedmodel.FeedConfig

class ODFeed(
    val station: Startup.Station,
    val feature: Startup.Station.Feature,
    val feed: Startup.Station.Feed,
    feedConfig: FeedConfig
) : ItemsFeed<ODItem>(feedConfig, ODItem::class.java, { item ->
    item.feature = feature
    item.feed = feed
})
