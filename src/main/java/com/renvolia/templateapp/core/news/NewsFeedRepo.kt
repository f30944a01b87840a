/*
 * News feeds per station for NEWS features, plus on-demand searches. A search builds a throwaway
 * feed entry outside the repo's map, loads it on an IO coroutine and reports through the callback.
 */
package com.renvolia.templateapp.core.news

import com.renvolia.templateapp.core.ContentFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.startup.StartupFeedRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.net.URLEncoder

object NewsFeedRepo : ContentFeedRepo<NewsFeed>(Startup.FeatureType.NEWS) {

    override fun feedFor(
        station: Startup.Station,
        feature: Startup.Station.Feature,
        feed: Startup.Station.Feed
    ): NewsFeed? = feedConfig(feature, feed, "NewsFeed")?.let { NewsFeed(station, feature, feed, it) }

    /**
     * Public wrapper over feedFor; the result is not stored in the repo.
     */
    fun createFeed(
        station: Startup.Station,
        feature: Startup.Station.Feature,
        feed: Startup.Station.Feed
    ): NewsFeed? = feedFor(station, feature, feed)

    /**
     * Searches a news feature through its search URL, whose #QUERY# placeholder takes the query.
     * Returns the search feed, or null (after callback(null)) when the station or feature is
     * unknown. A feed without URL is marked failed.
     */
    fun startNewsSearch(
        stationId: String,
        featureId: String,
        query: String,
        callback: (List<NewsItem>?) -> Unit
    ): Startup.Station.Feed? {
        val station = StartupFeedRepo.getStationWithId(stationId)
        val feature = station?.getFeatureById(featureId)
        if (station == null || feature == null) {
            callback(null)
            return null
        }

        val feed = Startup.Station.Feed()
        feed.title = "Search"
        // URL-encoding turns "red car" into "red+car"; a feature without searchUrl leaves url
        // null, which takes the failure branch below.
        feed.url = feature.searchUrl?.replace("#QUERY#", URLEncoder.encode(query, "UTF-8"))

        // feedConfig also fills #AREA# and names this feed "<feature title> : Search NewsFeed".
        val newsFeed = feedFor(station, feature, feed)
        if (newsFeed == null) {
            feed.failed = true
            callback(null)
            return feed
        }

        // The callback runs on the IO thread after this method has already returned feed, whose
        // failed flag is set just before the callback.
        CoroutineScope(Dispatchers.IO).launch {
            val items = newsFeed.load()
            feed.failed = items == null
            callback(items)
        }
        return feed
    }
}
