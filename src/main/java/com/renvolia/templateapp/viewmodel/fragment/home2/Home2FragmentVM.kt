/*
 * Home-screen view model that turns adapter and hero-header actions into navigator calls or calls
 * on the attached view. `style` (and `strings`, before sharing a track) must be assigned before
 * `initialize`. `initialize` then calls the navigator, stores it, attaches the hero child so its
 * callbacks reach this class, picks the background colour, binds the view and creates
 * `featuresState`. A `Disposer` handed over by the adapter is kept and disposed in `onCleared`.
 * Nearly every action is skipped silently when the navigator, the view or the needed `PlayerCore`
 * value is null.
 */
package com.renvolia.templateapp.viewmodel.fragment.home2

import adapters.HomeEventCallbacks
import base.BaseViewModel
import base.ObservableValue
import com.renvolia.templateapp.core.ViewModelDelegate
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.schedule.ScheduleFeedRepo
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem
import com.renvolia.templateapp.viewmodel.view.HomeHeroVM
import disposables.Disposer
import downloads.MessageEvent
import metadata.Metadata
import metadata.MetadataAction
import navigation.MediaEvents
import navigation.ShareTaskFactory
import profiles.SocialProfile
import schedulers.Schedulers
import sharing.AdEventsFactory
import sharing.AdSessionFactory
import sharing.ShareLinks
import sharing.ShareTask
import theme.ThemeColor
import viewmodels.ChildVM

class Home2FragmentVM : BaseViewModel<Home2FragmentVM.HomeView>(), HomeHeroVM.Callbacks {

    /**
     * Contract the hosting screen implements; the callbacks below forward to it through the
     * nullable `view`, so nothing happens while no view is attached.
     */
    interface HomeView : BaseViewModel.View<Home2FragmentVM> {
        fun playStation(station: AdEventsFactory, source: String)
        fun showActions(metadata: Metadata, actions: List<MetadataAction>)
        fun startDownload(request: MessageEvent)
        fun openLink(link: String, value: String?)
        fun share(shareTask: ShareTask)
        fun shareLinks(links: ShareLinks)
        fun openFeed(session: AdSessionFactory)
        fun openStationPage(station: AdEventsFactory)
        fun shareUrls(urls: Array<String>)
        fun showPlayer(headerString: String?, trackString: String?, stationString: String?, isLive: Boolean)
    }

    val childViewModel: ChildVM by ViewModelDelegate<ChildVM>(this, ChildVM::class)
    val heroViewModel: HomeHeroVM by ViewModelDelegate<HomeHeroVM>(this, HomeHeroVM::class)

    /**
     * Stays null until `initialize` runs, then is observed on the main-thread scheduler.
     */
    var featuresState: ObservableValue<List<Startup.Station.Feature>>? = null
        private set

    private var navigator: MediaEvents? = null
    private var disposable: Disposer? = null

    /**
     * Must be set before `onShareTrack` runs, or reading it throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var strings: Languages.Language.Strings

    /**
     * Read inside `initialize`, so it has to be assigned before that call.
     */
    lateinit var style: Styles.Style
    /**
     * Example: LIGHT style with THEME_THREE gives `cardThemeBackgroundColor`; LIGHT with any other
     * layout, or any non-LIGHT style, gives `primaryBackgroundColor`.
     */
    var backgroundColor: String? = null
        private set
    lateinit var primaryColor: ThemeColor

    /* Setup */

    fun initialize(layoutType: Startup.LayoutType,
                   navigator: MediaEvents?) {

        // The navigator argument is called before it is stored; passing null skips both the
        // navigation and later callbacks.
        navigator?.navigate(MediaEvents.Destination.HOME2, PlayerCore.homeFeature)
        this.navigator = navigator
        // Registering this instance as `Callbacks` routes hero actions to the overrides in the
        // header section.
        heroViewModel.attach(this)
        heroViewModel.setFeature(Startup.FeatureType.HOME2)

        backgroundColor =
                if (style.type == Styles.StyleType.LIGHT) {
                    if (layoutType == Startup.LayoutType.THEME_TWO || layoutType == Startup.LayoutType.THEME_THREE)
                        style.cardThemeBackgroundColor
                    else
                        style.primaryBackgroundColor
                } else
                    style.primaryBackgroundColor

        view?.let {
            it.bindViewModel(this)

        }

        // Each call replaces any earlier `ObservableValue`, so observers of the old one stop
        // seeing changes.
        featuresState = ObservableValue()
        featuresState?.observeOn(Schedulers.mainThread()) // put on main thread
    }

    /** Adapter callbacks for open, play, link etc **/

    private val eventListener = HomeEventListener()

    /**
     * One listener per view model, so each adapter given this getter shares the same outer state.
     */
    fun getEventListener(): HomeEventListener = eventListener

    /**
     * Inner class so its callbacks read this instance's navigator, view and strings.
     */
    inner class HomeEventListener : HomeEventCallbacks {

        override fun onDisposerCreated(disposer: Disposer) {
            // Overwrites the held `Disposer`; only the latest one is disposed in `onCleared`.
            setDisposable(disposer)
        }

        override fun onStationChanged(station: Startup.Station) {
            navigator?.navigateTo(MediaEvents.Destination.STATION_CHANGE, data = station.stationId)
        }

        override fun onFeatureSelected(feature: Startup.Station.Feature) {
            navigator?.openFeature(feature = feature)
        }

        override fun onEpisodeSelected(item: Episode) {

            // `first()` throws `NoSuchElementException` when the current station has no SCHEDULE
            // feature, unlike `openScheduleDetail`, which uses `firstOrNull`.
            val feature =
                PlayerCore.getCurrentStationFeaturesByType(Startup.FeatureType.SCHEDULE).first()

            val dayEpisodes = ScheduleFeedRepo.getEpisodesForDay(item.dayOfTheYear)

            // Example: an item on day 45 that is third in that day's list sends Pair(45, 2);
            // `indexOf` yields -1 if the item is not in the list.
            navigator?.navigateTo(
                MediaEvents.Destination.SCHEDULE_DETAIL,
                feature,
                data = Pair(item.dayOfTheYear, dayEpisodes.indexOf(item)))

        }

        override fun onChannelSelected(channel: Startup.Station.Feed, feature: Startup.Station.Feature) {
            // The lambda parameter shadows the property, giving a non-null navigator inside the
            // block.
            navigator?.let { navigator ->
                navigator.openOnDemandChannels(
                    MediaEvents.Destination.ON_DEMAND_CHANNELS, feature, channel)
            }
        }

        override fun onLinkSelected(link: Startup.Station.Link, feature: Startup.Station.Feature) {
            navigator?.navigateTo(
                MediaEvents.Destination.WEB,
                feature, data = link)
        }

        override fun onNewsItemSelected(item: NewsItem) {
            navigator?.openFeedItem(
                MediaEvents.Destination.NEWS_ITEM_DETAIL,
                item.feature,
                item.feed,
                item
            )
        }

        override fun onYouTubeItemSelected(youTubeItem: YouTubeItem) {
            navigator?.openFeedItem(
                MediaEvents.Destination.YOU_TUBE_ITEM_DETAIL,
                youTubeItem.feature,
                youTubeItem.feed,
                youTubeItem
            )
        }

        override fun onSocialItemSelected(socialItem: SocialItem, feature: Startup.Station.Feature) {
            // Social items open in the WEB destination with no feed, using the feature passed by
            // the adapter.
            navigator?.openFeedItem(
                MediaEvents.Destination.WEB,
                feature,
                null,
                socialItem
            )
        }

        override fun onSocialProfileSelected(socialProfile: SocialProfile) {
            // A null handle or a null `profileNavigator` makes this a no-op.
            socialProfile.handle()?.let {
                navigator?.profileNavigator?.openProfile(it)
            }
        }

        override fun onShareTrack(track: TrackType) {

            // A null store URL becomes an empty string before reaching the factory, as does a
            // missing `share_track_text`.
            val googlePlayUrl = PlayerCore.getGooglePlayStoreUrl()

            view?.share(
                ShareTaskFactory.create(
                    strings.share_track_text ?: "",
                    track.title,
                    track.artist,
                    PlayerCore.currentStation?.name,
                    PlayerCore.currentStationTwitterHandle,
                    googlePlayUrl ?: ""))

        }

        override fun showActions(metadata: Metadata, actions: List<MetadataAction>){
            view?.showActions(metadata, actions)
        }
    }

    /* Lifecycle */

    fun setDisposable(disposable: Disposer?) {
        this.disposable = disposable
    }

    /**
     * Disposes after the base cleanup and drops the reference so it is not held past clearing.
     */
    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
        disposable = null
    }

    fun openSleepTimer() {
        // Same `first()` rule as schedule: no SLEEP_TIMER feature on the current station throws.
        navigator?.openFeature(
            MediaEvents.Destination.SLEEP_TIMER,
            PlayerCore.getCurrentStationFeaturesByType(Startup.FeatureType.SLEEP_TIMER).first())
    }

    override fun openOnDemand(odItem: ODItem) {
        navigator?.openFeedItem(
            MediaEvents.Destination.ON_DEMAND,
            odItem.feature,
            odItem.feed,
            odItem)
    }

    /* Header Callbacks */

    override fun playLive() {
        // Does nothing when `getSMSNumber` is null; a null prefix is passed as an empty string.
        PlayerCore.getSMSNumber()?.let {
            view?.playStation(
                AdEventsFactory(it),PlayerCore.getSMSPrefix() ?: "")
        }
    }

    override fun openDynamicLink() {
        // Skipped when `currentStationWhatsApp` is null; otherwise the value is wrapped in
        // `AdSessionFactory` for the view.
        PlayerCore.currentStationWhatsApp?.let {
            view?.openFeed(AdSessionFactory(it))
        }
    }

    override fun openStation() {
        // Skipped when `currentStationTelephone` is null.
        PlayerCore.currentStationTelephone?.let {
            view?.openStationPage(AdEventsFactory(it))
        }
    }


    override fun openAbout() {
        // The array from `getAboutUrls` is passed through unchanged.
        view?.shareUrls(PlayerCore.getAboutUrls())
    }

    override fun shareCurrentSong() {
        // A non-null station email is wrapped in a one-element array; null skips the call.
        PlayerCore.currentStationEmail?.let {
            view?.shareLinks(ShareLinks(arrayOf(it)))
        }
    }

    override fun showShare(shareTask: ShareTask) {
        view?.share(shareTask)
    }

    override fun openScheduleDetail(day: Int, index: Int) {
        // A station without a SCHEDULE feature makes this a silent no-op; otherwise day and index
        // go in the same Pair shape `onEpisodeSelected` sends.
        PlayerCore.getCurrentStationFeaturesByType(Startup.FeatureType.SCHEDULE).firstOrNull()?.let { scheduleFeature ->

            navigator?.navigateTo(
                MediaEvents.Destination.SCHEDULE_DETAIL,
                scheduleFeature,
                data = Pair(
                    day,
                    index
                )
            )
        }
    }

    /**
     * Forwarded from the hero child to the view without changes, as are the player, link and
     * metadata callbacks below.
     */
    override fun startDownload(downloadRequest: MessageEvent) {
        view?.startDownload(downloadRequest)
    }

    override fun showPlayer(headerString: String?,
                            trackString: String?,
                            stationString: String?,
                            isLive: Boolean) {
        view?.showPlayer(headerString, trackString, stationString, isLive)
    }

    override fun openLink(link: String,
                          value: String?) {
        view?.openLink(link, value)
    }

    override fun showMetadataActions(metadata: Metadata, actions: List<MetadataAction>) {
        // Uses the same view method as the listener's `showActions`, so hero and adapter metadata
        // actions look the same.
        view?.showActions(metadata, actions)
    }

}
