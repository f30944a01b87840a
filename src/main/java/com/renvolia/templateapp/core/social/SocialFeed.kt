/*
 * Social items feed of a feature; parsed items get only their feature, since SocialItem has no
 * feed field.
 */
package com.renvolia.templateapp.core.social

import com.renvolia.templateapp.core.ItemsFeed
import com.renvolia.templateapp.core.startup.Startup
import feedmodel.FeedConfig

class SocialFeed(
    val station: Startup.Station,
    val feature: Startup.Station.Feature,
    feedConfig: FeedConfig
) : ItemsFeed<SocialItem>(feedConfig, SocialItem::class.java, { item ->
    item.feature = feature
})
