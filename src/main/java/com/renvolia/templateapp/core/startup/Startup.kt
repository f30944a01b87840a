/*
 * Gson model of the startup feed, plus what makes a station playable. Gson uses the no-argument
 * constructors, so a property keeps its default when its key is missing. A Station is a
 * MediaService whose sources are rebuilt from PlayerCore's players on each read, and play hands
 * the station itself to PlaybackManager.
 */
package com.renvolia.templateapp.core.startup

import com.renvolia.templateapp.core.PlayerCore
import playback.MediaService
import playback.MediaSource
import playback.PlayerFactory
import playback.PlayerListener
import playback.SourceType
import player.PlaybackManager

/**
 * The startup feed: the app's stations with their features and feeds, the areas, the adverts and
 * the app-wide settings. Gson fills it from JSON with these property names.
 */
class Startup {
    var stations: List<Station>? = null
    var areas: List<Area>? = null
    var areaConfig: Map<String, Any?>? = null
    var adverts: List<Advert>? = null

    var stationSelectionUsesLocation: Boolean = false
    var launchOnPrimaryStation: Boolean = false
    var autoPlayOnStartup: Boolean = false
    var userCanSelectDefaultStation: Boolean = false
    var loginRequired: Boolean = false
    /**
     * Defaults to true when the key is absent, unlike the other flags, which default to false.
     */
    var menuIconsMasked: Boolean = true

    var googlePlayStoreLink: String? = null
    var iOSBundleId: String? = null
    var termsUrl: String? = null
    var privacyUrl: String? = null
    var languageCode: String? = null
    var menuAlarmEnabledIconUrl: String? = null
    var menuAlarmDisabledIconUrl: String? = null
    var menuSettingsIconUrl: String? = null

    /**
     * These three stay untyped maps of the raw JSON values.
     */
    var analytics: Map<String, Any?>? = null
    var login: Map<String, Any?>? = null
    var contextualRating: Map<String, Any?>? = null
    var adsWizzSdk: AdsWizzSdk? = null
    var nineGroupSSOLogin: NineGroupSSOLogin? = null
    var cmp: CMP? = null
    var dynamicLink: DynamicLink? = null
    var userSelectDefaultStationDefinition: UserSelectDefaultStationDefinition? = null
    var pushNotification: PushNotification? = null

    fun googlePlayStoreUrl(): String? = googlePlayStoreLink

    fun maskMenuIcons(): Boolean = menuIconsMasked

    /**
     * A station plays as a service whose live sources are the primary and secondary players the
     * app's PlayerProviderResolver picks for it.
     */
    class Station : MediaService {
        var stationId: String? = null
        override var title: String? = null
        var name: String? = null
        var features: List<Feature>? = null
        var adverts: List<Advert>? = null

        var HQStream: String? = null
        var LQStream: String? = null
        /**
         * 0.0 when the feed gives no position.
         */
        var lat: Double = 0.0
        var long: Double = 0.0

        var style: String? = null
        var primaryColor: String? = null
        var headerLogoUrl: String? = null
        var lockScreenLogoUrl: String? = null
        var switcherLogoUrl: String? = null
        var stationAnalyticsId: String? = null
        var menuLayout: LayoutType? = null

        var email: String? = null
        var telephone: String? = null
        var facebookPageUserName: String? = null
        var twitterHandle: String? = null
        var instagramId: String? = null
        var youtubeId: String? = null
        var whatsApp: String? = null
        var SMS: Sms? = null
        var recordAudioUrl: String? = null

        /**
         * The service id is the station id.
         */
        override val id: String?
            get() = stationId

        /**
         * Rebuilt on every read. A station with only a primary player gives one LiveSource, and
         * one with no players gives an empty list; each source takes the station id.
         */
        override val sources: List<MediaSource>
            get() = listOfNotNull(PlayerCore.getPrimaryPlayer(this), PlayerCore.getSecondaryPlayer(this))
                .map { LiveSource(stationId, it) }

        override val playerFactory: PlayerFactory?
            get() = null

        fun play() {
            PlaybackManager.play(this, null)
        }

        /**
         * Keeps feature order; empty when features is null or no feature has the type.
         */
        fun getFeatureByType(type: FeatureType): List<Feature> =
            features?.filter { it.type == type } ?: emptyList()

        /**
         * First feature with that id; null when there is none or there are no features.
         */
        fun getFeatureById(id: String): Feature? = features?.firstOrNull { it.id == id }

        /**
         * Shows only the id, for example Station(abc).
         */
        override fun toString(): String = "Station($stationId)"

        /**
         * Live IP source that is not seekable and ignores the window-active hint.
         */
        class LiveSource(override val id: String?, override val bearer: PlayerListener) : MediaSource {
            override val type: SourceType
                get() = SourceType.IP

            override fun isSeekable(): Boolean = false

            override fun setWindowActive(active: Boolean) {
            }
        }

        class Sms {
            var prefix: String? = null
            var number: String? = null
        }

        class Feature {
            var type: FeatureType? = null
            var id: String? = null
            var title: String? = null
            var layout: LayoutType? = null
            var links: List<Link>? = null
            var feeds: List<Feed>? = null
            var searchUrl: String? = null
            var defaultImageUrl: String? = null
            var heroIconsColor: String? = null
            var defaultHeroImages: Map<String, String>? = null
            var heroSlides: List<HeroSlide>? = null

            fun getFeedById(id: String): Feed? = feeds?.firstOrNull { it.id == id }

            /**
             * Keyed by the enum's name, so LIVE looks up the "LIVE" entry.
             */
            fun getDefaultHeroImage(type: HeroType): String? = defaultHeroImages?.get(type.name)

            /**
             * Empty: a slide's JSON fields are not kept, only how many slides there are.
             */
            class HeroSlide
        }

        /**
         * A content feed of a feature. loadOnStartup feeds load when the station is selected,
         * deferred ones after those.
         */
        class Feed {
            var id: String? = null
            var title: String? = null
            var url: String? = null
            /**
             * Feeds with both flags load in the deferred batch; a feed with deferred alone is in
             * neither of ContentFeedRepo's startup batches.
             */
            var loadOnStartup: Boolean = false
            var deferred: Boolean = false
            /**
             * Runtime state as well as JSON: loadODSearchItems and NewsFeedRepo searches set it
             * from their loads.
             */
            var failed: Boolean = false
        }

        class Link
    }

    class Area(val id: String)

    class Advert {
        var type: AdvertType? = null
        var source: AdvertSource? = null
        var publisherId: String? = null
        var customParameters: List<CustomParameter>? = null

        class CustomParameter {
            var key: String? = null
            var value: String? = null
        }
    }

    /**
     * Empty types: Gson builds an instance when the key holds an object, so only its presence is
     * known, which hasNineGroupSSOLogin relies on.
     */
    class AdsWizzSdk
    class NineGroupSSOLogin
    class CMP
    class DynamicLink
    class UserSelectDefaultStationDefinition
    class PushNotification

    /**
     * A JSON type outside these names leaves Feature.type null, so getFeatureByType never returns
     * that feature.
     */
    enum class FeatureType { HOME, HOME2, SCHEDULE, TRACK, ON_DEMAND, NEWS, YOUTUBE, SOCIAL, SLEEP_TIMER }

    enum class LayoutType { THEME_ONE, THEME_TWO, THEME_THREE, LIST }

    enum class HeroType { LIVE, ON_DEMAND }

    enum class AdvertType { SPLASH_SCREEN, MPU }

    enum class AdvertSource { DFP, ADMOB }
}
