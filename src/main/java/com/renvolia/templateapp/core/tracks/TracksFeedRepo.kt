/*
 * Holds the current station's track feed and publishes each loaded track as LiveData and through
 * currentNowPlaying. init builds the feed; startFeedImmediate, or a loader reached through
 * getFeed, runs it, and onLoaded pushes the result.
 */
package com.renvolia.templateapp.core.tracks

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.renvolia.framework.feed.BaseFeed
import com.renvolia.framework.feed.JsonFeed
import com.renvolia.templateapp.core.startup.Startup
import feedmodel.FeedConfig
import fetch.FeedDefinition
import fetch.FeedSpec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import player.PlaybackManager

/**
 * The now-playing feed of the current station's track feature (its first feed).
 */
object TracksFeedRepo {

    private var feed: BaseFeed<NowPlaying>? = null
    private var playbackManager: PlaybackManager? = null
    // A new one for each feature, so observers never get the track of the previous station.
    private var nowPlaying = MutableLiveData<NowPlaying>()

    var currentNowPlaying: NowPlaying? = null
        private set

    fun init(feature: Startup.Station.Feature, playbackManager: PlaybackManager) {
        this.playbackManager = playbackManager
        nowPlaying = MutableLiveData()
        val url = feature.feeds?.firstOrNull()?.url ?: return
        val definition = FeedDefinition("${feature.title} TracksFeed", url)
        feed = object : JsonFeed<NowPlaying>(FeedConfig(FeedSpec(definition)), NowPlaying::class.java) {
            override fun onLoaded(result: NowPlaying?) {
                // A failed load delivers nothing, so the last track stays current.
                result ?: return
                // Set before postValue, so a reader called from an observer already sees the new
                // track.
                currentNowPlaying = result
                nowPlaying.postValue(result)
            }
        }
    }

    fun getFeed(): BaseFeed<*>? = feed

    /** Loads the feed now, off the main thread. */
    fun startFeedImmediate() {
        // Copied to a local, so a clearDown after launch cannot null the feed being loaded.
        val feed = feed ?: return
        CoroutineScope(Dispatchers.IO).launch { feed.load() }
    }

    fun startObservingCurrentNowPlaying(observer: Observer<NowPlaying>) {
        // The observer stays registered until stopObservingCurrentNowPlaying is called with it.
        nowPlaying.observeForever(observer)
    }

    fun stopObservingCurrentNowPlaying(observer: Observer<NowPlaying>) {
        nowPlaying.removeObserver(observer)
    }

    /**
     * The LiveData and its observers are kept until the next init replaces the LiveData.
     */
    fun clearDown() {
        feed = null
        currentNowPlaying = null
    }
}
