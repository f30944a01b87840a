/*
 * Social feeds per station for SOCIAL features; init makes one per feed entry, while createFeed
 * uses only the first.
 */
package com.renvolia.templateapp.core.social

import com.renvolia.templateapp.core.ContentFeedRepo
import com.renvolia.templateapp.core.startup.Startup

object SocialFeedRepo : ContentFeedRepo<SocialFeed>(Startup.FeatureType.SOCIAL) {

    override fun feedFor(
        station: Startup.Station,
        feature: Startup.Station.Feature,
        feed: Startup.Station.Feed
    ): SocialFeed? = feedConfig(feature, feed, "SocialFeed")?.let { SocialFeed(station, feature, it) }

    /**
     * The feed of a social feature is its first feed.
     */
    fun createFeed(station: Startup.Station, feature: Startup.Station.Feature): SocialFeed? =
        feature.feeds?.firstOrNull()?.let { feedFor(station, feature, it) }
}
