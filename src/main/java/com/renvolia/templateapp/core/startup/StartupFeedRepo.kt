/*
 * Keeps the loaded startup feed and the current station id, and saves that id in SharedPreferences
 * under one key. init reads the saved id first, then loads the feed on the calling thread. Every
 * other getter reads through startup, so before init or after cleanUp they give null, false or an
 * empty list. The current station is looked up by id on each read, so a saved id missing from a
 * new feed just yields null.
 */
package com.renvolia.templateapp.core.startup

import android.content.SharedPreferences
import androidx.core.content.edit
import com.renvolia.framework.feed.JsonFeed
import config.AppConfig
import feedmodel.FeedConfig
import fetch.FeedDefinition
import fetch.FeedSpec
import icons.StationIconResolver

/**
 * Loads and holds the startup feed and the current station, whose id is kept in the app settings.
 */
object StartupFeedRepo {

    private const val CURRENT_STATION_KEY = "current_station_id"

    var startup: Startup? = null
        private set

    var appPackageName: String? = null
        private set

    private var currentStationId: String? = null
    private var appSettings: SharedPreferences? = null

    /**
     * Loads the startup feed on the calling thread, so setup runs off the main thread.
     */
    fun init(
        config: AppConfig,
        appPackageName: String,
        apps1Username: String,
        apps1Password: String,
        appSettings: SharedPreferences
    ) {
        this.appPackageName = appPackageName
        this.appSettings = appSettings
        // Restored before the load, so the id may name a station the new feed no longer has.
        currentStationId = appSettings.getString(CURRENT_STATION_KEY, null)

        val definition = FeedDefinition("Startup", config.feedUrl("startup.json"))
        // startup becomes whatever load returns, replacing any earlier feed.
        startup = JsonFeed<Startup>(
            FeedConfig(FeedSpec(definition), apps1Username, apps1Password),
            Startup::class.java
        ).load()
    }

    /**
     * Leaves the saved id in the settings, so the next init restores it.
     */
    fun cleanUp() {
        startup = null
        currentStationId = null
    }

    val stations: List<Startup.Station>?
        get() = startup?.stations

    val areas: List<Startup.Area>
        get() = startup?.areas ?: emptyList()

    val areaConfig
        get() = startup?.areaConfig

    fun getCurrentStationId(): String? = currentStationId

    /**
     * edit from core-ktx applies asynchronously; the in-memory id changes at once.
     */
    fun setCurrentStationId(stationId: String, appSettings: SharedPreferences) {
        currentStationId = stationId
        appSettings.edit { putString(CURRENT_STATION_KEY, stationId) }
    }

    /**
     * The first station of the feed becomes the current one.
     */
    fun setDefaultStation(appSettings: SharedPreferences) {
        // No stations, or a first station without an id, leaves the current station unchanged.
        stations?.firstOrNull()?.stationId?.let { setCurrentStationId(it, appSettings) }
    }

    fun clearCurrentStation() {
        currentStationId = null
        // Uses the settings given to init; before init only the in-memory id is cleared.
        appSettings?.edit { remove(CURRENT_STATION_KEY) }
    }

    /**
     * False for every id while no station is current.
     */
    fun isCurrentStation(stationId: String): Boolean = stationId == currentStationId

    fun getStationWithId(stationId: String): Startup.Station? =
        stations?.firstOrNull { it.stationId == stationId }

    /**
     * Searches the stations linearly on each read.
     */
    val currentStation: Startup.Station?
        get() = currentStationId?.let { getStationWithId(it) }

    val currentStationFeatures: List<Startup.Station.Feature>
        get() = currentStation?.features ?: emptyList()

    val currentStationSwitcherLogo: String?
        get() = currentStation?.switcherLogoUrl

    /**
     * Null when there is no current station; otherwise whatever StationIconResolver resolves for
     * its id.
     */
    val currentStationSwitcherLogoRes: Int?
        get() = currentStation?.stationId?.let { StationIconResolver(it).resolve() }

    /**
     * Station-level adverts; getAppAdvertsBySource reads the app-wide list instead.
     */
    fun getCurrentStationAdvertByType(type: Startup.AdvertType): List<Startup.Advert> =
        currentStation?.adverts?.filter { it.type == type } ?: emptyList()

    /**
     * Slides of HOME and HOME2 features, joined in feature order.
     */
    val currentStationHomeHeroSlides: List<Startup.Station.Feature.HeroSlide>
        get() = currentStationFeatures
            .filter { it.type == Startup.FeatureType.HOME || it.type == Startup.FeatureType.HOME2 }
            .flatMap { it.heroSlides ?: emptyList() }

    fun shouldAutoPlayOnStartupByDefault(): Boolean = startup?.autoPlayOnStartup ?: false

    val iOSBundleId: String?
        get() = startup?.iOSBundleId

    fun isLoginRequired(): Boolean = startup?.loginRequired ?: false

    val termsUrl: String?
        get() = startup?.termsUrl

    val privacyUrl: String?
        get() = startup?.privacyUrl

    /**
     * An empty string counts as absent, the same as null.
     */
    fun hasTermsUrl(): Boolean = !termsUrl.isNullOrEmpty()

    fun hasPrivacyUrl(): Boolean = !privacyUrl.isNullOrEmpty()

    /**
     * True once the feed has a login object, whatever that object holds.
     */
    fun hasLogin(): Boolean = startup?.login != null

    val loginConfig
        get() = startup?.login

    val analytics
        get() = startup?.analytics

    val contextualRatingConfig
        get() = startup?.contextualRating

    val adsWizzSDK: Startup.AdsWizzSdk?
        get() = startup?.adsWizzSdk

    val languageCode: String?
        get() = startup?.languageCode

    fun hasNineGroupSSOLogin(): Boolean = startup?.nineGroupSSOLogin != null

    val nineGroupSSOLogin: Startup.NineGroupSSOLogin?
        get() = startup?.nineGroupSSOLogin

    val menuAlarmEnabledIconUrl: String?
        get() = startup?.menuAlarmEnabledIconUrl

    val menuAlarmDisabledIconUrl: String?
        get() = startup?.menuAlarmDisabledIconUrl

    val menuSettingsIconUrl: String?
        get() = startup?.menuSettingsIconUrl

    val cmp: Startup.CMP?
        get() = startup?.cmp

    val dynamicLink: Startup.DynamicLink?
        get() = startup?.dynamicLink

    fun getAppAdvertsBySource(source: Startup.AdvertSource): List<Startup.Advert> =
        startup?.adverts?.filter { it.source == source } ?: emptyList()

    /**
     * True when at least one app-wide advert has that source.
     */
    fun appHasAdvertsWithSourceType(source: Startup.AdvertSource): Boolean =
        getAppAdvertsBySource(source).isNotEmpty()

    fun userCanSelectDefaultStation(): Boolean = startup?.userCanSelectDefaultStation ?: false

    val userSelectDefaultStationDefinition: Startup.UserSelectDefaultStationDefinition?
        get() = startup?.userSelectDefaultStationDefinition

    val pushNotificationConfig: Startup.PushNotification?
        get() = startup?.pushNotification
}
