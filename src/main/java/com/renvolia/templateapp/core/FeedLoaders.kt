/*
 * Runs feed loads and hands their results on. The three list loaders load a batch in order and log
 * how many failed. The per-type loaders pass one load's items, null included, to a callback on the
 * same thread. The on-demand loaders also merge several feeds or flag a failed search.
 */
package com.renvolia.templateapp.core

import com.renvolia.framework.feed.BaseFeed
import com.renvolia.templateapp.core.news.NewsFeed
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.od.ODFeed
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.social.SocialFeed
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.youtube.YouTubeFeed
import com.renvolia.templateapp.core.youtube.YouTubeItem
import logging.AppLogger

// The loaders PlayerCore runs on its IO coroutines. Each feed loads on the calling thread; a
// feed that fails keeps its previous items and is marked failed.

fun loadStartupItems(feeds: ArrayList<BaseFeed<*>>) = loadFeeds("startup", feeds)

fun loadDeferredItems(feeds: ArrayList<BaseFeed<*>>) = loadFeeds("deferred", feeds)

fun loadAreaChangeItems(feeds: ArrayList<BaseFeed<*>>) = loadFeeds("area change", feeds)

private fun loadFeeds(kind: String, feeds: List<BaseFeed<*>>) {
    // Loads run one after another in list order, and the failed count is read only after all of
    // them have finished.
    feeds.forEach { it.load() }
    AppLogger.debug("FeedLoaders", "Loaded $kind feeds, ${feeds.count { it.failed }} of ${feeds.size} failed")
}

fun loadNewsItems(newsFeed: NewsFeed, callback: (List<NewsItem>?) -> Unit) {
    callback(newsFeed.load())
}

fun loadODItems(odFeed: ODFeed, callback: (List<ODItem>?) -> Unit) {
    callback(odFeed.load())
}

/**
 * The items of all feeds of a feature, in feed order. Null when every feed failed.
 */
fun loadODFeedsItems(odFeeds: ArrayList<ODFeed>, callback: (List<ODItem>?) -> Unit, featureId: String) {
    // Example: feeds returning 2 items, null and 1 item pass on those 3 items in feed order; a
    // failed feed adds nothing.
    val results = odFeeds.map { it.load() }
    // An empty feed list is not a failure: it passes an empty list, not null.
    if (odFeeds.isNotEmpty() && results.all { it == null }) {
        AppLogger.debug("FeedLoaders", "No OD feed of feature $featureId could be loaded")
        callback(null)
        return
    }
    callback(results.flatMap { it ?: emptyList() })
}

/**
 * A failed search marks its feed failed and reports null.
 */
fun loadODSearchItems(
    odFeed: ODFeed,
    feed: Startup.Station.Feed,
    featureTitle: String?,
    feedTitle: String?,
    callback: (List<ODItem>?) -> Unit
) {
    val items = odFeed.load()
    // Only a null result touches the flag; a successful search leaves it as it was.
    if (items == null) {
        AppLogger.debug("FeedLoaders", "$featureTitle : $feedTitle search failed")
        feed.failed = true
    }
    callback(items)
}

fun loadSocialItems(socialFeed: SocialFeed, callback: (List<SocialItem>?) -> Unit) {
    callback(socialFeed.load())
}

fun loadYouTubeItems(youTubeFeed: YouTubeFeed, callback: (List<YouTubeItem>?) -> Unit) {
    callback(youTubeFeed.load())
}
