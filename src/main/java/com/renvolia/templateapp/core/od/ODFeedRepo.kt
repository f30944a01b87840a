/*
 * On-demand feeds per station for ON_DEMAND features, built by init from the startup feed;
 * createFeed makes one for any feed entry without storing it.
 */
package com.renvolia.templateapp.core.od

import com.renvolia.templateapp.core.ContentFeedRepo
import com.renvolia.templateapp.core.startup.Startup

object ODFeedRepo : ContentFeedRepo<ODFeed>(Startup.FeatureType.ON_DEMAND) {

    override fun feedFor(
        station: Startup.Station,
        feature: Startup.Station.Feature,
        feed: Startup.Station.Feed
    ): ODFeed? = feedConfig(feature, feed, "ODFeed")?.let { ODFeed(station, feature, feed, it) }

    fun createFeed(
        station: Startup.Station,
        feature: Startup.Station.Feature,
        feed: Startup.Station.Feed
    ): ODFeed? = feedFor(station, feature, feed)
}
