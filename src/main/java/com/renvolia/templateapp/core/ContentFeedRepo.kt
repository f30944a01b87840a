/*
 * Builds and holds, per station id, a feed object for each feed of every feature of one type in
 * the startup feed. Subclasses turn each entry into their feed class in feedFor, usually through
 * feedConfig. init must follow the startup load, and the getters then filter the stored pairs by
 * each entry's loadOnStartup and deferred flags.
 */
package com.renvolia.templateapp.core

import com.renvolia.framework.feed.BaseFeed
import com.renvolia.templateapp.core.startup.Startup
import feedmodel.FeedConfig
import fetch.FeedDefinition
import fetch.FeedSpec
import logging.AppLogger
import java.net.MalformedURLException
import java.net.URL

/**
 * The feeds of one feature type for every station of the startup feed. init creates them, the
 * loaders fill them.
 */
abstract class ContentFeedRepo<F : BaseFeed<*>>(private val featureType: Startup.FeatureType) {

    /**
     * Replaced whole by init and clearDown and never changed in place, so a reader on another
     * thread sees either the old map or the new one.
     */
    @Volatile
    private var feeds: Map<String, List<Pair<Startup.Station.Feed, F>>> = emptyMap()

    fun init(startup: Startup) {
        // Stations without an id are dropped, and so are feeds whose feedFor is null; a repeated
        // station id keeps only its last station.
        feeds = startup.stations.orEmpty().mapNotNull { station ->
            station.stationId?.let { stationId ->
                stationId to station.getFeatureByType(featureType).flatMap { feature ->
                    feature.feeds.orEmpty().mapNotNull { feed ->
                        feedFor(station, feature, feed)?.let { feed to it }
                    }
                }
            }
        }.toMap()
    }

    fun clearDown() {
        feeds = emptyMap()
    }

    fun getFeedsForStation(stationId: String): Collection<F>? =
        feeds[stationId]?.map { it.second }

    /**
     * A feed with deferred set but loadOnStartup off is in neither startup list, only in
     * getFeedsForStation.
     */
    fun getStartupFeedsForStation(stationId: String): Collection<F>? =
        feeds[stationId]?.filter { it.first.loadOnStartup && !it.first.deferred }?.map { it.second }

    fun getStartupDeferredFeedsForStation(stationId: String): Collection<F>? =
        feeds[stationId]?.filter { it.first.loadOnStartup && it.first.deferred }?.map { it.second }

    /** The feed for a feature's feed, or null when it has no URL. */
    protected abstract fun feedFor(
        station: Startup.Station,
        feature: Startup.Station.Feature,
        feed: Startup.Station.Feed
    ): F?

    /**
     * The config of a feed with its dynamic URL parameters filled, or null when it has no URL.
     */
    protected fun feedConfig(feature: Startup.Station.Feature, feed: Startup.Station.Feed, kind: String): FeedConfig? {
        val url = feed.url ?: return null
        // On a malformed URL the raw text is used, with its placeholders left in.
        val resolved = try {
            DynamicUrlParameters.resolve(URL(url))
        } catch (e: MalformedURLException) {
            AppLogger.error(this, e, "Could not apply dynamic url parameters")
            url
        }
        // Example name: feature "Latest", feed "Top" and kind "NewsFeed" give "Latest : Top
        // NewsFeed".
        return FeedConfig(FeedSpec(FeedDefinition("${feature.title} : ${feed.title} $kind", resolved)))
    }
}
