/*
 * Makes feeds for the YOUTUBE feature type. feedFor asks the base repo for the feed's config under
 * the name YouTubeFeed and wraps it in a YouTubeFeed, and no config gives null. createFeed only
 * forwards to feedFor.
 */
package com.renvolia.templateapp.core.youtube

import com.renvolia.templateapp.core.ContentFeedRepo
import com.renvolia.templateapp.core.startup.Startup

object YouTubeFeedRepo : ContentFeedRepo<YouTubeFeed>(Startup.FeatureType.YOUTUBE) {

    override fun feedFor(
        station: Startup.Station,
        feature: Startup.Station.Feature,
        feed: Startup.Station.Feed
    ): YouTubeFeed? = feedConfig(feature, feed, "YouTubeFeed")?.let { YouTubeFeed(station, feature, feed, it) }

    fun createFeed(
        station: Startup.Station,
        feature: Startup.Station.Feature,
        feed: Startup.Station.Feed
    ): YouTubeFeed? = feedFor(station, feature, feed)
}
