/*
 * Holds the current station's schedule feed and publishes the episode on air as LiveData. init
 * builds the feed; a load run through getFeed triggers onLoaded, which picks the on-air episode,
 * and getEpisodesForDay filters the last loaded result.
 */
package com.renvolia.templateapp.core.schedule

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.framework.feed.BaseFeed
import com.renvolia.templateapp.core.ItemsFeed
import com.renvolia.templateapp.core.startup.Startup
import feedmodel.FeedConfig
import fetch.FeedDefinition
import fetch.FeedSpec

/**
 * The schedule of the current station's schedule feature (its first feed) and the episode on air
 * when it was loaded.
 */
object ScheduleFeedRepo {

    private var feed: ItemsFeed<Episode>? = null
    // A new one for each feature, so observers never get the episode of the previous station.
    private var currentEpisode = MutableLiveData<Episode?>()

    fun init(feature: Startup.Station.Feature) {
        currentEpisode = MutableLiveData()
        val url = feature.feeds?.firstOrNull()?.url ?: return
        val definition = FeedDefinition("${feature.title} ScheduleFeed", url)
        // Empty attach, because episodes carry no links back to their feature.
        feed = object : ItemsFeed<Episode>(FeedConfig(FeedSpec(definition)), Episode::class.java, {}) {
            override fun onLoaded(result: List<Episode>?) {
                val now = System.currentTimeMillis()
                // The range is half-open, so an episode ending exactly now is skipped. postValue
                // lets the load thread publish, and null means nothing is on air.
                currentEpisode.postValue(result?.firstOrNull { now >= it.start && now < it.end })
            }
        }
    }

    fun getFeed(): BaseFeed<*>? = feed

    fun getEpisodesForDay(day: Int): List<Episode> =
        feed?.result?.filter { it.dayOfTheYear == day } ?: emptyList()

    /**
     * observeForever keeps the observer until stopObservingCurrentEpisode is called with it.
     */
    fun startObservingCurrentEpisode(observer: Observer<Episode?>) {
        currentEpisode.observeForever(observer)
    }

    fun stopObservingCurrentEpisode(observer: Observer<Episode?>) {
        currentEpisode.removeObserver(observer)
    }

    fun cleanUp() {
        feed = null
    }
}
