/*
 * PlayerCore is a single shared entry point that configures the feed repositories, tracks the
 * selected station and area, and builds the playback notification state. setup stores the
 * preferences and resolver and initialises the language, style and startup repositories. startCore
 * then picks a default station if none is stored, restores the saved area, initialises the content
 * repositories and starts the schedule and track feature feeds. Track and schedule observers feed
 * publishPlayerState, which posts to a LiveData and updates the notification. setup must run
 * before startCore and the preference-backed methods, and setContext must run before getContext.
 */
package com.renvolia.templateapp.core

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import androidx.core.content.edit
import androidx.databinding.Observable
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cleanup.ResourceCleaner
import colors.ColorParser
import com.renvolia.framework.feed.BaseFeed
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.od.ODFeed
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.social.SocialFeedRepo
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.startup.StartupFeedRepo
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.styles.StylesFeedRepo
import com.renvolia.templateapp.core.tracks.NowPlaying
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import com.renvolia.templateapp.core.youtube.YouTubeFeedRepo
import com.renvolia.templateapp.core.youtube.YouTubeItem
import config.AppConfig
import feedmodel.FeedConfig
import fetch.FeedDefinition
import fetch.FeedSpec
import icons.AdEventsFactory
import icons.HeroIconResolver
import icons.StationIconResolver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import playback.MediaService
import playback.NotificationState
import playback.NotificationStateProvider
import playback.PlaybackState
import playback.PlayerListener
import player.PlaybackManager
import settings.AppSettingsSource
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder

/**
 * Acts as PlaybackManager's notification state provider, so provideState is called back for the
 * service being played.
 */
object PlayerCore : NotificationStateProvider  {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // config

    fun setup(
        config: AppConfig,
        appPackageName: String,
        apps1Username: String,
        apps1Password: String,
        appSettings: SharedPreferences,
        privacyGate: Boolean = false,
        playerProviderResolver: PlayerProviderResolver,
        appTag: String? = null,
        appSettingsSource: AppSettingsSource? = null
    ) {
        // Until setup stores preferences, every preference-backed getter returns its fallback and
        // every setter silently does nothing, because each one goes through preferences?.
        this.preferences = appSettings
        this.privacyGateEnabled = privacyGate
        this.playerProviderResolver = playerProviderResolver
        this.appTag = appTag
        this.appSettingsSource = appSettingsSource
        // Registering here means PlaybackManager asks provideState for notification content from
        // now on.
        PlaybackManager.notificationStateProvider = this

        // Only the language, style and startup repositories are initialised here. The OD, news,
        // YouTube and social repositories need StartupFeedRepo.startup, so they are initialised in
        // startCore and setCurrentStation.
        LanguagesFeedRepo.init(
            config = config,
            apps1Username = apps1Username,
            apps1Password = apps1Password
        )

        StylesFeedRepo.init(
            config = config,
            apps1Username = apps1Username,
            apps1Password = apps1Password
        )

        StartupFeedRepo.init(
            config = config,
            appPackageName = appPackageName,
            apps1Username = apps1Username,
            apps1Password = apps1Password,
            appSettings = appSettings
        )
    }

    /**
     * Content is cleared before the core. The core step resets initialised, so a later startCore
     * runs its full sequence again.
     */
    fun clearDown() {
        Logger.debug(this, "clearDown")
        clearContent()
        clearCore()
    }

    fun setContext(context: Context) {
        // A weak reference keeps this long-lived singleton from holding the Context alive.
        // getContext returns null once the Context has been collected.
        contextReference = WeakReference(context)
    }

    fun startCore() {
        // This guard makes repeated calls no-ops until clearDown resets the flag through
        // clearCore.
        if (initialised) return

        Logger.info(this, "Number of stations ${getStationCount()}")

        // When setup has not run, preferences is null and no default station is chosen.
        preferences?.let { preferences ->
            if (StartupFeedRepo.getCurrentStationId() == null) {
                Logger.info(preferences, "No station has been selected, set a default")
                StartupFeedRepo.setDefaultStation(preferences)
            }
        }

        // The area is restored before the change callback is attached on the next line, so
        // restoring it does not trigger the feed reload and playback stop in areaChangeListener.
        restoreCurrentArea(preferences?.getString("app_area_guid", null))

        areaLiveData.addOnPropertyChangedCallback(areaChangeListener)


        // From this point playCurrentStation plays at once instead of setting playWhenStarted.
        initialised = true

        // If the startup feed has not loaded, the content repositories stay uninitialised. The
        // feature feeds below are still started from whatever currentStationFeatures returns.
        StartupFeedRepo.startup?.let { startup ->
            ODFeedRepo.init(startup)
            NewsFeedRepo.init(startup)
            YouTubeFeedRepo.init(startup)
            SocialFeedRepo.init(startup)
        }

        startFeatureFeeds(StartupFeedRepo.currentStationFeatures)

        // A play request recorded by playCurrentStation is used here, and the flag is cleared
        // whether or not a station exists, so each request is acted on at most once.
        if (playWhenStarted) currentStation?.play()
        playWhenStarted = false
    }

    /**
     * Plays the current station: at once where the core has started, else as startCore ends (in a
     * process that an alarm has just woken, the app's start may still be loading the feeds).
     */
    fun playCurrentStation() {
        if (initialised) currentStation?.play() else playWhenStarted = true
    }

    /**
     * The callback gets false only when setup has not supplied preferences. Otherwise it gets
     * true, either at once when there are no startup feeds or on an IO thread after
     * loadStartupItems returns.
     */
    fun setCurrentStation(stationId: String, callback: ((Boolean) -> Unit)? = null) {
        val appSettings = preferences ?: run {
            callback?.invoke(false)
            return
        }

        // The new id is stored before the repositories are re-initialised, so the current-station
        // values read below come from the new selection.
        StartupFeedRepo.setCurrentStationId(stationId, appSettings)

        // Clearing first detaches the old station's track and schedule observers and drops its
        // cached feeds before the new ones are built.
        clearContent()

        StartupFeedRepo.startup?.let { startup ->
            ODFeedRepo.init(startup)
            NewsFeedRepo.init(startup)
            YouTubeFeedRepo.init(startup)
            SocialFeedRepo.init(startup)
        }

        startFeatureFeeds(StartupFeedRepo.currentStationFeatures)

        // The feed lists are read only after the repositories are re-initialised, so they reflect
        // the new station. Only the startup half is needed at this point.
        val startupFeeds = getStationFeedLists(stationId).first
        if (startupFeeds.isEmpty()) {
            Logger.debug(this, "No template app content feeds to load, initialisation complete")
            callback?.invoke(true)
            return
        }

        Logger.debug(this, "Loading template app content feeds...")
        // The callback runs on the IO dispatcher, not the main thread, so callers that touch views
        // must switch threads themselves.
        CoroutineScope(Dispatchers.IO).launch {
            loadStartupItems(startupFeeds)
            callback?.invoke(true)
            // The lists are built again after the startup items have loaded, and the deferred half
            // starts its own IO coroutine through loadDeferredFeeds.
            loadDeferredFeeds(getStationFeedLists(stationId).second)
        }
    }

    /**
     * The observers are removed before each repository is cleared, so no late now-playing or
     * episode update reaches publishPlayerState. Setting playerStateLiveData.value requires the
     * main thread under LiveData's rules, so this method must be called from there.
     */
    fun clearContent() {
        Logger.debug(this, "clearContent")

        TracksFeedRepo.apply {
            stopObservingCurrentNowPlaying(currentNowPlayingObserver)
            clearDown()
        }

        ScheduleFeedRepo.apply {
            stopObservingCurrentEpisode(currentEpisodeObserver)
            cleanUp()
        }

        NewsFeedRepo.clearDown()
        ODFeedRepo.clearDown()
        YouTubeFeedRepo.clearDown()
        SocialFeedRepo.clearDown()

        // With both cached values reset, buildPlayerState falls back to the bare station form
        // until new updates arrive.
        currentNowPlaying = null
        currentEpisode = null

        playerStateLiveData.value = null
    }

    private fun clearCore() {
        Logger.debug(this, "clearCore")
        initialised = false

        StartupFeedRepo.cleanUp()
        LanguagesFeedRepo.cleanUp()
        ResourceCleaner.clear()
    }

    fun agreePrivacyPolicy() {
        // commit = true writes synchronously, so the agreement is stored before the publish below
        // checks shouldShowPrivacyGate.
        preferences?.edit(commit = true) {
            this.putBoolean("have_agreed_privacy_policy", true)
        }

        // publishPlayerState returns early while the privacy gate applies, so this pushes the
        // cached track and episode state that was held back until now.
        publishPlayerState(currentNowPlaying, currentEpisode)
    }

    fun shouldShowPrivacyGate(): Boolean {
        // The gate applies only when a privacy URL is configured and the user has not agreed.
        // Without a privacy URL it never shows.
        return hasPrivacyUrl() && !hasAgreedPrivacyPolicy()
    }

    fun shouldAutoPlayOnStartup(): Boolean {
        // When the key has never been written, the startup feed's default is used. When
        // preferences is missing, the result is true.
        return preferences?.getBoolean("auto_play_on_startup", StartupFeedRepo.shouldAutoPlayOnStartupByDefault())
            ?: true
    }

    fun setAutoPlayOnStartup(autoPlay: Boolean) {
        preferences?.edit {
            this.putBoolean("auto_play_on_startup", autoPlay)
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // current data set

    fun getCurrentArea(): Startup.Area? {
        return areaLiveData.get()
    }

    fun setCurrentArea(area: Startup.Area) {
        Logger.debug(this, "setCurrentArea $area")
        // ObservableField.set notifies only when the value changes. Once startCore has attached
        // areaChangeListener, a different area reloads the OD and news feeds and can stop
        // playback.
        areaLiveData.set(area)

        preferences?.edit {
            this.putString("app_area_guid", area.id)
        }
    }

    fun clearCurrentArea() {
        Logger.debug(this, "clearCurrentArea")
        // Clearing a non-null area also notifies areaChangeListener, which reloads the feeds with
        // no area selected.
        areaLiveData.set(null)

        preferences?.edit {
            this.remove("app_area_guid")
        }
    }

    val areaConfig
        get() = StartupFeedRepo.areaConfig

    /**
     * This field is public, so outside code can observe it. Any set call made after startCore also
     * runs areaChangeListener.
     */
    val areaLiveData = ObservableField<Startup.Area>()


    ////////////////////////////////////////////////////////////////////////////////////////////////
    // core settings

    fun getAppTag(): String? {
        return appTag
    }

    fun getAppPackageName(): String? {
        return StartupFeedRepo.appPackageName
    }

    fun getIOSBundleId(): String? {
        return StartupFeedRepo.iOSBundleId
    }

    fun isLoginRequired(): Boolean {
        return StartupFeedRepo.isLoginRequired()
    }

    fun getTermsUrl(): String? {
        return StartupFeedRepo.termsUrl
    }

    fun getPrivacyUrl(): String? {
        return StartupFeedRepo.privacyUrl
    }

    fun hasTermsUrl(): Boolean {
        return StartupFeedRepo.hasTermsUrl()
    }

    fun hasPrivacyUrl(): Boolean {
        return StartupFeedRepo.hasPrivacyUrl()
    }

    fun hasLogin(): Boolean {
        return StartupFeedRepo.hasLogin()
    }

    val analytics
        get() = StartupFeedRepo.analytics

    fun getAdsWizzSdk(): Startup.AdsWizzSdk? {
        return StartupFeedRepo.adsWizzSDK
    }

    /**
     * Only SCHEDULE and TRACK features start feeds. Every other type is ignored. If a station
     * lists several features of one type, each one calls init again and re-attaches the same
     * observer instance.
     */
    private fun startFeatureFeeds(features: List<Startup.Station.Feature>) {
        features.forEach { feature ->
            when (feature.type) {
                Startup.FeatureType.SCHEDULE -> {
                    ScheduleFeedRepo.apply {
                        init(feature)
                        startObservingCurrentEpisode(currentEpisodeObserver)
                    }
                }
                Startup.FeatureType.TRACK -> {
                    TracksFeedRepo.apply {
                        // The track repository also receives PlaybackManager.
                        init(feature, PlaybackManager)
                        startObservingCurrentNowPlaying(currentNowPlayingObserver)
                    }
                }
                else -> {
                }
            }
        }
    }

    val stations: List<Startup.Station>
        get() = StartupFeedRepo.stations ?: emptyList()

    val otherStations: List<Startup.Station>
        get() {
            // The current station is copied into a local first, so both the copy of the list and
            // the removal use the same value.
            val currentStation = currentStation
            val stations = stations.toMutableList()
            // Works on a copy, so the repository's list is never changed. remove drops the first
            // equal station only. For example, stations [A, B, C] with B current give [A, C].
            return stations.apply { currentStation?.let { remove(it) } }
        }

    fun getStationFeatures(stationId: String): List<Startup.Station.Feature> {
        return getStationById(stationId)?.features ?: emptyList()
    }

    fun getStationFeaturesByType(
        stationId: String,
        featureType: Startup.FeatureType
    ): List<Startup.Station.Feature> {
        return getStationById(stationId)?.getFeatureByType(featureType) ?: emptyList()
    }

    fun getStationFeatureById(stationId: String, featureId: String): Startup.Station.Feature? {
        return getStationById(stationId)?.getFeatureById(featureId)
    }

    fun getStationById(stationId: String): Startup.Station? {
        return StartupFeedRepo.getStationWithId(stationId)
    }

    /**
     * OD, news and YouTube each contribute their startup and deferred feeds for the station.
     * Social feeds always count as startup feeds. Track and schedule feeds are the ones the
     * repositories currently hold, found without using stationId, so they belong to whichever
     * features startFeatureFeeds last initialised.
     */
    fun getStationFeedLists(stationId: String):
            Pair<ArrayList<BaseFeed<*>>, ArrayList<BaseFeed<*>>> {
        val startupFeeds = arrayListOf<BaseFeed<*>?>()
        val deferredFeeds = arrayListOf<BaseFeed<*>?>()

        ODFeedRepo.apply {
            getStartupFeedsForStation(stationId)?.let { startupFeeds.addAll(it) }
            getStartupDeferredFeedsForStation(stationId)?.let { deferredFeeds.addAll(it) }
        }

        NewsFeedRepo.apply {
            getStartupFeedsForStation(stationId)?.let { startupFeeds.addAll(it) }
            getStartupDeferredFeedsForStation(stationId)?.let { deferredFeeds.addAll(it) }
        }

        YouTubeFeedRepo.apply {
            getStartupFeedsForStation(stationId)?.let { startupFeeds.addAll(it) }
            getStartupDeferredFeedsForStation(stationId)?.let { deferredFeeds.addAll(it) }
        }

        SocialFeedRepo.getFeedsForStation(stationId)?.let {
            startupFeeds.addAll(it)
        }

        TracksFeedRepo.getFeed()?.let { startupFeeds.add(it) }
        ScheduleFeedRepo.getFeed()?.let { startupFeeds.add(it) }

        return Pair(
            first = startupFeeds as ArrayList<BaseFeed<*>>,
            second = deferredFeeds as ArrayList<BaseFeed<*>>
        )
    }

    /**
     * An empty list only logs. Otherwise the deferred items load on a separate IO coroutine, so
     * they do not wait for anything else.
     */
    private fun loadDeferredFeeds(deferredFeeds: ArrayList<BaseFeed<*>>) {
        if (deferredFeeds.isEmpty()) {
            Logger.debug(this, "No template app deferred content feeds to load")
            return
        }
        Logger.debug(this, "Loading deferred content feeds")
        CoroutineScope(Dispatchers.IO).launch {
            loadDeferredItems(deferredFeeds)
        }
    }

    /**
     * Gets null at once when the station, feature or feed id cannot be resolved. Otherwise a news
     * feed is built for the trio and its items load on the IO dispatcher.
     */
    fun loadNewsFeed(
        stationId: String,
        featureId: String,
        feedId: String,
        callback: (List<NewsItem>?) -> Unit
    ) {
        val station = StartupFeedRepo.getStationWithId(stationId)
        val feature = station?.getFeatureById(featureId)
        val feed = feature?.getFeedById(feedId)

        if (station != null && feature != null && feed != null) {
            NewsFeedRepo.createFeed(station, feature, feed)?.let { newsFeed ->
                CoroutineScope(Dispatchers.IO).launch {
                    loadNewsItems(newsFeed, callback)
                }
            }
            return
        }

        callback(null)
    }

    fun startNewsSearch(
        stationId: String,
        featureId: String,
        query: String,
        callback: (List<NewsItem>?) -> Unit
    ): Startup.Station.Feed? {
        // The search lookup and loading happen in NewsFeedRepo. The returned feed describes the
        // search and may be null.
        return NewsFeedRepo.startNewsSearch(stationId, featureId, query, callback)
    }

    fun loadODFeed(
        stationId: String,
        featureId: String,
        feedId: String,
        callback: (List<ODItem>?) -> Unit
    ) {
        val station = StartupFeedRepo.getStationWithId(stationId)
        val feature = station?.getFeatureById(featureId)
        val feed = feature?.getFeedById(feedId)

        if (station != null && feature != null && feed != null) {
            ODFeedRepo.createFeed(station, feature, feed)?.let { odFeed ->
                CoroutineScope(Dispatchers.IO).launch {
                    loadODItems(odFeed, callback)
                }
            }
            return
        }

        callback(null)
    }

    /**
     * Every feed of the feature is turned into an ODFeed, and they load together in one IO
     * coroutine tagged with featureId. A feature with no feeds gets null at once.
     */
    fun loadODFeeds(
        stationId: String,
        featureId: String,
        callback: (List<ODItem>?) -> Unit
    ) {
        val station = StartupFeedRepo.getStationWithId(stationId)
        val feature = station?.getFeatureById(featureId)

        if (station != null && feature != null) {
            val feeds = feature.feeds
            if (feeds.isNullOrEmpty()) {
                callback(null)
                return
            }

            val odFeeds = ArrayList<ODFeed>()
            for (feed in feeds) {
                ODFeedRepo.createFeed(station, feature, feed)?.let { odFeeds.add(it) }
            }

            Logger.debug(this, "Loading OD feeds...")
            CoroutineScope(Dispatchers.IO).launch {
                loadODFeedsItems(odFeeds, callback, featureId)
            }
            return
        }

        callback(null)
    }

    /**
     * A synthetic "Search" feed is returned at once, while results arrive later through the
     * callback. The returned feed is marked failed when the station or feature is unknown.
     */
    fun startODSearch(
        stationId: String,
        featureId: String,
        query: String,
        callback: (List<ODItem>?) -> Unit
    ): Startup.Station.Feed {
        val station = StartupFeedRepo.getStationWithId(stationId)
        val feature = station?.getFeatureById(featureId)

        val feed = Startup.Station.Feed()
        feed.title = "Search"
        // the search url carries a #QUERY# placeholder for the search term
        feed.url = feature?.searchUrl?.replace("#QUERY#", URLEncoder.encode(query, "UTF-8"))

        if (station != null && feature != null) {
            val featureTitle = feature.title
            val feedTitle = feed.title

            // DynamicUrlParameters rewrites the URL. If the search URL cannot be parsed, the raw
            // feed.url is used instead, and when that is null the feed is returned with no load
            // started.
            val url = try {
                DynamicUrlParameters.resolve(URL(feed.url))
            } catch (e: MalformedURLException) {
                Logger.error(this, e, "Could not apply dynamic url parameters")
                feed.url ?: return feed
            }

            // The definition label joins the feature title and the feed title, so search loads can
            // be told apart from ordinary OD feeds.
            val definition = FeedDefinition("$featureTitle : $feedTitle ODFeed", url)
            val odFeed = ODFeed(station, feature, feed, FeedConfig(source = FeedSpec(definition)))

            CoroutineScope(Dispatchers.IO).launch {
                loadODSearchItems(odFeed, feed, featureTitle, feedTitle, callback)
            }
            return feed
        }

        callback(null)
        feed.failed = true
        return feed
    }

    /**
     * A social feed is built per feature, not per feed. Unknown station or feature ids give null
     * at once.
     */
    fun loadSocialFeed(
        stationId: String,
        featureId: String,
        callback: (List<SocialItem>?) -> Unit
    ) {
        val station = StartupFeedRepo.getStationWithId(stationId)
        val feature = station?.getFeatureById(featureId)

        if (station != null && feature != null) {
            SocialFeedRepo.createFeed(station, feature)?.let { socialFeed ->
                CoroutineScope(Dispatchers.IO).launch {
                    loadSocialItems(socialFeed, callback)
                }
            }
            return
        }

        callback(null)
    }

    /**
     * Follows the same resolve-then-load pattern as loadNewsFeed, using the YouTube repository.
     */
    fun loadYouTubeFeed(
        stationId: String,
        featureId: String,
        feedId: String,
        callback: (List<YouTubeItem>?) -> Unit
    ) {
        val station = StartupFeedRepo.getStationWithId(stationId)
        val feature = station?.getFeatureById(featureId)
        val feed = feature?.getFeedById(feedId)

        if (station != null && feature != null && feed != null) {
            YouTubeFeedRepo.createFeed(station, feature, feed)?.let { youTubeFeed ->
                CoroutineScope(Dispatchers.IO).launch {
                    loadYouTubeItems(youTubeFeed, callback)
                }
            }
            return
        }

        callback(null)
    }

    val currentStation
        get() = StartupFeedRepo.currentStation

    val currentStationAnalyticsId
        get() = currentStation?.stationAnalyticsId

    val currentStationHeaderLogoUrl
        get() = currentStation?.headerLogoUrl

    val currentStationPrimaryColor
        get() = currentStation?.primaryColor

    val currentStationSwitcherLogo
        get() = StartupFeedRepo.currentStationSwitcherLogo

    val currentStationSwitcherLogoRes
        get() = StartupFeedRepo.currentStationSwitcherLogoRes

    fun isCurrentStation(stationId: String): Boolean {
        return StartupFeedRepo.isCurrentStation(stationId)
    }

    val currentStationEmail
        get() = currentStation?.email

    val currentStationTelephone
        get() = currentStation?.telephone

    val currentStationFacebookPage
        get() = currentStation?.facebookPageUserName

    val currentStationTwitterHandle
        get() = currentStation?.twitterHandle

    val currentStationInstagramId
        get() = currentStation?.instagramId

    val currentStationYoutubeId
        get() = currentStation?.youtubeId

    val currentStationWhatsApp
        get() = currentStation?.whatsApp

    fun getCurrentStationAdverts(type: Startup.AdvertType): List<Startup.Advert> {
        return StartupFeedRepo.getCurrentStationAdvertByType(type)
    }

    fun hasSplashScreenAdverts(): Boolean {
        return StartupFeedRepo.getCurrentStationAdvertByType(Startup.AdvertType.SPLASH_SCREEN).isNotEmpty()
    }

    fun getCurrentStationFeaturesByType(featureType: Startup.FeatureType): List<Startup.Station.Feature> {
        return currentStation?.getFeatureByType(featureType) ?: emptyList()
    }

    fun getCurrentStationFeature(featureId: String): Startup.Station.Feature? {
        return currentStation?.getFeatureById(featureId)
    }

    fun getFeatureLinks(featureId: String): List<Startup.Station.Link> {
        return getCurrentStationFeature(featureId)?.links ?: emptyList()
    }

    val currentStationFeatures
        get() = currentStation?.features ?: emptyList()

    /**
     * Collects the features of every station in station order, and stations whose features are
     * null add nothing. An empty station list returns the empty list early.
     */
    val allFeatures: List<Startup.Station.Feature>
        get() = arrayListOf<Startup.Station.Feature>().apply {
            stations.takeIf { it.isEmpty() }?.let { return this }
            stations.forEach { station -> this.addAll(station.features ?: emptyList()) }
        }

    /**
     * HOME2 wins over HOME, and the last feature of the winning type is used. For example, HOME
     * [h1] with HOME2 [x1, x2] gives x2.
     */
    val homeFeature: Startup.Station.Feature?
        get() {
            val homeFeatures      = getCurrentStationFeaturesByType(Startup.FeatureType.HOME)
            val home2Features = getCurrentStationFeaturesByType(Startup.FeatureType.HOME2)

            return when {
                home2Features.isNotEmpty() -> home2Features.last()
                homeFeatures.isNotEmpty() -> homeFeatures.last()
                else -> null
            }
        }

    val homeHeroSlides: List<Startup.Station.Feature.HeroSlide>
        get() = StartupFeedRepo.currentStationHomeHeroSlides

    /**
     * The precedence is the reverse of homeFeature: the first HOME feature wins over the first
     * HOME2 feature. In the example above this reads h1's layout, and a missing layout becomes
     * THEME_ONE.
     */
    val homeLayoutType: Startup.LayoutType
        get() {
            val homeFeatures = getCurrentStationFeaturesByType(Startup.FeatureType.HOME)
            val home2Features =
                getCurrentStationFeaturesByType(Startup.FeatureType.HOME2)

            return when {
                homeFeatures.isNotEmpty() -> homeFeatures[0].layout ?: Startup.LayoutType.THEME_ONE
                home2Features.isNotEmpty() -> home2Features[0].layout ?: Startup.LayoutType.THEME_ONE
                else -> Startup.LayoutType.THEME_ONE
            }
        }

    val menuLayoutType
        get() = currentStation?.menuLayout ?: Startup.LayoutType.LIST

    /**
     * A station's style name that StylesFeedRepo cannot resolve also falls back to the default
     * style.
     */
    val currentStyle: Styles.Style
        get() {
            // try and get the override from the current station
            currentStation?.style?.let { style ->
                StylesFeedRepo.getStyle(style)?.let { return it }
            }

            // revert to the app default style
            return StylesFeedRepo.defaultStyle
        }

    /**
     * The value is written as a Long, but a stored Int makes getLong throw ClassCastException, so
     * it is then read as an Int and widened. A missing key or missing preferences gives -1.
     */
    val appVersionCode
        get() = try {
            preferences?.getLong("app_ver_code", -1L) ?: -1L
        } catch (e: ClassCastException) {
            preferences?.getInt("app_ver_code", -1)?.toLong() ?: -1L
        }

    fun setAppVersionCode(versionCode: Long) {
        preferences?.edit {
            this.putLong("app_ver_code", versionCode)
        }
    }

    fun hasAgreedPrivacyPolicy(): Boolean {
        return preferences?.getBoolean("have_agreed_privacy_policy", false) ?: false
    }

    val languageCode: String?
        get() {
            return StartupFeedRepo.languageCode
        }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // playback

    override fun provideState(
        service: MediaService,
        currentState: NotificationState?
    ): NotificationState? {
        // Only station services get a state, and it is built from the cached track, the cached
        // episode and the current station rather than from the service argument. Any other service
        // type gets null.
        return when (service) {
            is Startup.Station -> {
                buildPlayerState(
                    playing = currentNowPlaying,
                    episode = currentEpisode,
                    station = currentStation
                )
            }
            else -> null
        }
    }

    /**
     * When a station has several features of the type, the last one supplies the image.
     */
    fun getFeatureDefaultImageUrl(featureType: Startup.FeatureType): String? {
        return getCurrentStationFeaturesByType(featureType).lastOrNull()?.defaultImageUrl
    }

    /**
     * Returns -1 when the current station has no feature of this type. Returns null when the
     * feature id or the station id is missing. Otherwise it returns AdEventsFactory's result for
     * the station and feature.
     */
    fun getFeatureId(featureType: Startup.FeatureType): Int? {
        val feature =
            getCurrentStationFeaturesByType(featureType).lastOrNull() ?: return -1

        return feature.id?.let { featureId ->
            currentStation?.stationId?.let { stationId ->
                AdEventsFactory(stationId, featureId).resolve()
            }
        }
    }

    /**
     * HOME is tried before HOME2 here, the opposite of homeFeature's order, with the last feature
     * of each type used.
     */
    fun getDefaultHeroImage(type: Startup.HeroType): String? {
        val homeHeroFeature: Startup.Station.Feature? =
            getCurrentStationFeaturesByType(Startup.FeatureType.HOME).lastOrNull()
                ?: getCurrentStationFeaturesByType(Startup.FeatureType.HOME2).lastOrNull()

        return homeHeroFeature?.getDefaultHeroImage(type)
    }

    fun getHeroImageId(type: Startup.HeroType): Int? {
        return currentStation?.stationId?.let { stationId ->
            HeroIconResolver(
                station = stationId,
                heroType = type
            ).resolve()
        }
    }

    fun getHeroIconsColor(): Int {
        // The color string comes from homeFeature, so HOME2 settings win. A missing feature or
        // color gives -1.
        return homeFeature?.heroIconsColor?.let { ColorParser.parseColor(it) } ?: -1
    }

    fun getSMSPrefix(): String? {
        return currentStation?.SMS?.prefix
    }

    fun getSMSNumber(): String? {
        return currentStation?.SMS?.number
    }

    fun getStationCount(): Int {
        return StartupFeedRepo.stations?.size ?: 0
    }

    fun indexOfStation(station: Startup.Station): Int {
        return StartupFeedRepo.stations?.indexOf(station) ?: -1
    }

    fun stationSelectionUsesLocation(): Boolean {
        return StartupFeedRepo.startup?.stationSelectionUsesLocation ?: false
    }

    fun shouldLaunchOnPrimaryStation(): Boolean {
        return StartupFeedRepo.startup?.launchOnPrimaryStation ?: false
    }

    /**
     * A station counts when its HQ or LQ stream URL holds a #LAT# or #LON# placeholder. A null
     * stream counts as empty.
     */
    fun hasLocationStreams(): Boolean {
        return stations.any { station ->
            (station.HQStream ?: "").contains("#LAT#") ||
                    (station.HQStream ?: "").contains("#LON#") ||
                    (station.LQStream ?: "").contains("#LAT#") ||
                    (station.LQStream ?: "").contains("#LON#")
        }
    }

    /**
     * Stations whose latitude or longitude is exactly zero are skipped. Among the rest the
     * smallest distanceTo wins, and the first station keeps a tie. For example, a station at (0,
     * 10) is never chosen. A null location, or no station with coordinates, gives null.
     */
    fun getNearestStationId(location: Location?): String? {
        if (location != null) {
            var minDistance = Float.MAX_VALUE

            var nearestStationId: String? = null
            var stationLocation: Location
            var distance: Float

            stations.forEach { station ->
                if (Math.abs(station.lat.toFloat()) > 0f && Math.abs(station.long.toFloat()) > 0f) {
                    stationLocation = Location("")
                    stationLocation.latitude = station.lat.toDouble()
                    stationLocation.longitude = station.long.toDouble()
                    distance = location.distanceTo(stationLocation)
                    if (distance < minDistance) {
                        minDistance = distance
                        nearestStationId = station.stationId
                    }
                }
            }

            return nearestStationId
        }

        return null
    }

    /**
     * If several areas match the id, the last match stays set. The fallback to the last area
     * applies only while the field is still empty, so an area kept from before a clearDown is left
     * in place.
     */
    private fun restoreCurrentArea(currentAreaId: String?) {
        // find the area with the id and restore this as the live data area, otherwise
        // default to the last area in the list

        StartupFeedRepo.areas.forEach { area ->
            if (area.id == currentAreaId) {
                areaLiveData.set(area)
            }
        }

        if (areaLiveData.get() == null && StartupFeedRepo.areas.isNotEmpty()) {
            areaLiveData.set(StartupFeedRepo.areas.last())
        }
    }

    fun getAreas(): List<Startup.Area> {
        return StartupFeedRepo.areas
    }

    fun hasAreas(): Boolean {
        return !getAreas().isNullOrEmpty()
    }

    /**
     * Fires on every change of areaLiveData, including a change to null. It rebuilds the OD and
     * news repositories, gathers all of their feeds for the current station without a
     * startup/deferred split, and reloads them on IO.
     */
    private val areaChangeListener = object: Observable.OnPropertyChangedCallback() {
        override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
            ODFeedRepo.clearDown()
            NewsFeedRepo.clearDown()

            StartupFeedRepo.startup?.let { startup ->
                ODFeedRepo.init(startup)
                NewsFeedRepo.init(startup)

                currentStation?.stationId?.let { stationId ->
                    val areaFeeds = ArrayList<BaseFeed<*>>().apply {
                        ODFeedRepo.getFeedsForStation(stationId)?.let { addAll(it) }
                        NewsFeedRepo.getFeedsForStation(stationId)?.let { addAll(it) }
                    }

                    // The track feed restarts at once, so now-playing data follows the new area.
                    TracksFeedRepo.startFeedImmediate()

                    PlaybackManager.apply {
                        // Playback is stopped and reset only while it is playing or buffering.
                        // Paused or stopped playback is left alone.
                        if (playbackState == PlaybackState.PLAYING
                            || playbackState == PlaybackState.BUFFERING
                            ) {
                            stop()
                            resetPlayback()
                        }
                    }

                    Logger.debug(startup, "Loading template app content feeds in response to area change...")
                    CoroutineScope(Dispatchers.IO).launch {
                        loadAreaChangeItems(areaFeeds)
                    }
                }
            }
        }
    }

    fun useHqStreamOnMobile(): Boolean {
        return preferences?.getBoolean("use_hq_stream_on_mobile", false) ?: false
    }

    fun setUseHqStreamOnMobile(useHqStream: Boolean) {
        preferences?.edit {
            this.putBoolean("use_hq_stream_on_mobile", useHqStream)
        }
    }

    fun hasSavedArea(): Boolean {
        return preferences?.contains("app_area_guid") ?: false
    }

    fun clearCurrentStation() {
        StartupFeedRepo.clearCurrentStation()
    }

    fun hasNineGroupSSOLogin(): Boolean {
        return StartupFeedRepo.hasNineGroupSSOLogin()
    }

    fun getMenuAlarmEnabledIconUrl(): String? {
        return StartupFeedRepo.menuAlarmEnabledIconUrl
    }

    fun getMenuAlarmDisabledIconUrl(): String? {
        return StartupFeedRepo.menuAlarmDisabledIconUrl
    }

    fun getMenuSettingsIconUrl(): String? {
        return StartupFeedRepo.menuSettingsIconUrl
    }

    fun getNineGroupSSOLogin(): Startup.NineGroupSSOLogin? {
        return StartupFeedRepo.nineGroupSSOLogin
    }

    fun getCMP(): Startup.CMP? {
        return StartupFeedRepo.cmp
    }

    fun getGooglePlayStoreUrl(): String? {
        return StartupFeedRepo.startup?.googlePlayStoreUrl()
    }

    /**
     * Terms come before privacy, and missing URLs are dropped, so the array has zero to two
     * entries.
     */
    fun getAboutUrls(): Array<String> =
        listOfNotNull(StartupFeedRepo.startup?.termsUrl, StartupFeedRepo.startup?.privacyUrl).toTypedArray()

    /**
     * Splits on commas without trimming. For example, "a,b" gives ["a", "b"], while "a, b" gives
     * ["a", " b"]. No URL gives an empty array.
     */
    fun recordAudioUrls(): Array<String> {
        return currentStation?.recordAudioUrl?.split(",")?.toTypedArray() ?: arrayOf()
    }

    fun getSecondaryPlayer(station: Startup.Station): PlayerListener? {
        // Returns null when setup has not supplied a resolver. The same holds for getPrimaryPlayer
        // below.
        return playerProviderResolver?.secondary(station)
    }

    fun getPrimaryPlayer(station: Startup.Station): PlayerListener? {
        return playerProviderResolver?.primary(station)
    }

    fun getDynamicLink(): Startup.DynamicLink? {
        return StartupFeedRepo.dynamicLink
    }

    fun hasAdvertsForSource(source: Startup.AdvertSource): Boolean {
        return StartupFeedRepo.appHasAdvertsWithSourceType(source)
    }

    fun getAdvertsBySource(source: Startup.AdvertSource): List<Startup.Advert> {
        return StartupFeedRepo.getAppAdvertsBySource(source)
    }

    fun userCanSelectDefaultStation(): Boolean {
        return StartupFeedRepo.userCanSelectDefaultStation()
    }

    fun getUserSelectDefaultStationDefinition(): Startup.UserSelectDefaultStationDefinition? {
        return StartupFeedRepo.userSelectDefaultStationDefinition
    }

    fun getPushNotificationConfig(): Startup.PushNotification? {
        return StartupFeedRepo.pushNotificationConfig
    }

    fun getLoginConfig() = StartupFeedRepo.loginConfig

    fun getContext(): Context? {
        return contextReference.get()
    }

    val appConfigToken
        get() = appSettingsSource?.token

    fun getContextualRatingConfig() = StartupFeedRepo.contextualRatingConfig

    /**
     * Defaults to masking when the startup feed is missing.
     */
    fun shouldMaskMenuIcons() = StartupFeedRepo.startup?.maskMenuIcons() ?: true

    /**
     * The observers are kept as fields so the same instances can be passed to stopObserving in
     * clearContent. A fresh lambda there would not match the registered one.
     */
    private val currentNowPlayingObserver =
        Observer<NowPlaying> { onNowPlayingUpdate(it) }

    private val currentEpisodeObserver =
        Observer<Episode?> {
            onEpisodeUpdate(it)
        }

    private fun onNowPlayingUpdate(nowPlaying: NowPlaying) {
        currentNowPlaying = nowPlaying

        setCurrentNowPlaying(nowPlaying)
    }

    private fun onEpisodeUpdate(episode: Episode?) {
        setCurrentEpisode(episode)
    }

    private fun setCurrentNowPlaying(nowPlaying: NowPlaying) {
        currentNowPlaying = nowPlaying
        publishPlayerState(nowPlaying, currentEpisode)
    }

    private fun setCurrentEpisode(episode: Episode?) {
        currentEpisode = episode
        publishPlayerState(currentNowPlaying, episode)
    }

    /**
     * Publishing is skipped while the privacy gate applies, when there is no current station, or
     * when PlaybackManager is serving something other than the current station. postValue makes
     * this callable from background threads, and the notification receives the same state.
     */
    private fun publishPlayerState(playing: NowPlaying?, episode: Episode?) {
        if (privacyGateEnabled && shouldShowPrivacyGate()) return

        val station = currentStation ?: return
        if (PlaybackManager.currentService != station) return

        val state = buildPlayerState(playing, episode, station)
        playerStateLiveData.postValue(state)
        PlaybackManager.updateNotification(state)
    }

    fun getPlayerState(): NotificationState {

        // The LiveData may still hold an older value than the last postValue, and it is null after
        // clearContent, in which case a state is built fresh from the cached values.
        return playerStateLiveData.value
            ?: buildPlayerState(currentNowPlaying, currentEpisode, currentStation)
    }

    fun observePlayerState(observer: Observer<NotificationState?>) {
        // observeForever ignores lifecycles, so every observer must be removed with
        // stopObservingPlayerState. Otherwise it stays registered on this singleton.
        playerStateLiveData.observeForever(observer)
    }

    fun stopObservingPlayerState(observer: Observer<NotificationState?>) {
        playerStateLiveData.removeObserver(observer)
    }

    private fun buildPlayerState(
        playing: NowPlaying?,
        episode: Episode?,
        station: Startup.Station?
    ): NotificationState {
        // Precedence is a track first, then a schedule episode, then the bare station with an
        // empty message text.
        return if (playing != null) {
            NotificationState(
                largeImageUrl = playing.trackImageUrl,
                secondaryText = getFeatureDefaultImageUrl(Startup.FeatureType.TRACK),
                smallIcon = getFeatureId(Startup.FeatureType.TRACK),

                messageTitle = playing.trackTitle,
                messageText = playing.trackArtist,
            )
        } else if (episode != null) {
            // The large image falls back from the square image to the widescreen image to the
            // station's lock-screen logo. For example, with no square image the widescreen image
            // is used.
            NotificationState(
                largeImageUrl = episode.squareImage ?: episode.widescreenImage ?: station?.lockScreenLogoUrl,
                secondaryText = getFeatureDefaultImageUrl(Startup.FeatureType.SCHEDULE),
                smallIcon = getFeatureId(Startup.FeatureType.SCHEDULE),

                messageTitle = episode.episodeTitle,
                messageText = station?.title,
            )
        } else {
            // The small icon here comes from currentStation, not the station parameter. A missing
            // station id gives a null icon.
            NotificationState(
                largeImageUrl = station?.lockScreenLogoUrl,
                smallIcon = currentStation?.stationId?.let { stationId ->
                    StationIconResolver( station = stationId ).resolve()
                },

                messageTitle = station?.title,
                messageText = "",
            )
        }
    }

    private val playerStateLiveData = MutableLiveData<NotificationState?>()

    /**
     * Together, initialised and playWhenStarted decide whether playCurrentStation plays at once or
     * waits for startCore.
     */
    private var initialised = false
    private var playWhenStarted = false
    private var preferences: SharedPreferences? = null
    private var privacyGateEnabled = false
    private var currentNowPlaying: NowPlaying? = null
    private var currentEpisode: Episode? = null
    private var playerProviderResolver: PlayerProviderResolver? = null
    private var appSettingsSource: AppSettingsSource? = null
    private var appTag: String? = null
    /**
     * Calling getContext before setContext throws UninitializedPropertyAccessException, because
     * this property is lateinit.
     */
    private lateinit var contextReference: WeakReference<Context>


}
