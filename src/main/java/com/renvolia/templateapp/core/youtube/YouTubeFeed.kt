/*
 * Binds one feed's config to its station, feature and feed. The lambda given to ItemsFeed sets
 * feature and feed on each YouTubeItem it is handed; station is kept on the feed only.
 */
package com.renvolia.templateapp.core.youtube

import com.renvolia.templateapp.core.ItemsFeed
import com.renvolia.templateapp.core.startup.Startup
import feedmodel.FeedConfig

class YouTubeFeed(
    val station: Startup.Station,
    val feature: Startup.Station.Feature,
    val feed: Startup.Station.Feed,
    feedConfig: FeedConfig
) : ItemsFeed<YouTubeItem>(feedConfig, YouTubeItem::class.java, { item ->
    item.feature = feature
    item.feed = feed
})
