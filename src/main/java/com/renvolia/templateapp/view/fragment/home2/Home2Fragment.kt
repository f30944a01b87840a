/*
 * Builds the home screen from fragment-scoped view models and PlayerCore. onViewCreated wires
 * clicks and observers, then waits until TemplateApp.started turns true or a station change
 * through the navigator succeeds. show then loads style, strings and colour into Home2FragmentVM
 * and calls initialize. bindViewModel, the HomeView callback, fills every section from the current
 * station. The remaining HomeView methods turn requests into intents, toasts or a download.
 */
package com.renvolia.templateapp.view.fragment.home2

import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import apps.OtherAppsAdapter
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.AppNavigator
import com.renvolia.templateapp.view.MainActivity
import com.renvolia.templateapp.view.TemplateApp
import com.renvolia.templateapp.view.view.HomeHeroOptionsHorizontal
import com.renvolia.templateapp.view.view.LiveIndicator
import com.renvolia.templateapp.view.view.NewsFeedItemsRecyclerView
import com.renvolia.templateapp.view.view.ODItemRecyclerView
import com.renvolia.templateapp.view.view.OtherAppsRecyclerView
import com.renvolia.templateapp.viewmodel.fragment.home2.Home2FragmentVM
import com.renvolia.templateapp.viewmodel.view.HomeHeroOptionsVM
import com.renvolia.templateapp.viewmodel.view.LiveIndicatorVM
import com.renvolia.templateapp.viewmodel.view.StationSwitcherVM
import com.renvolia.templateapp.viewmodel.view.advert.MPUAdvertVM
import com.renvolia.templateapp.viewmodel.view.playbar.TAPlayBarVM
import disposables.Disposer
import downloads.MessageEvent
import metadata.Metadata
import metadata.MetadataAction
import news.NewsFeedItemsAdapter
import ondemand.ODItemsAdapter
import player.PlaybackManager
import sharing.AdEventsFactory
import sharing.AdSessionFactory
import sharing.ShareLinks
import sharing.ShareTask
import theme.ThemeColor
import ui.setBackgroundColor

/**
 * The Home-2 screen: the station's header and actions, hero options, station switcher, news and
 * on-demand lists, an MPU advert, the live indicator and the play bar. It fills itself once the
 * app has started, and again after each station change.
 */
class Home2Fragment : Fragment(), Home2FragmentVM.HomeView, StationSwitcherVM.Listener {

    /**
     * One provider for all view models, scoped to this fragment so they outlive view recreation;
     * each is fetched on first use.
     */
    private val models by lazy { ViewModelProvider(this) }
    private val vm by lazy { models.get(Home2FragmentVM::class.java) }
    private val playBar by lazy { models.get(TAPlayBarVM::class.java) }
    private val liveIndicatorVM by lazy { models.get(LiveIndicatorVM::class.java) }
    private val switcher by lazy { models.get(StationSwitcherVM::class.java) }
    private val mpu by lazy { models.get(MPUAdvertVM::class.java) }

    /**
     * The cast throws under any host other than MainActivity, and requireActivity throws once the
     * fragment is detached.
     */
    private val navigator: AppNavigator
        get() = (requireActivity() as MainActivity).navigator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Listeners are attached before any click or show can reach the view models.
        vm.attachView(this)
        switcher.attach(this)
        // The play bar and live indicator both read playback from the PlaybackManager object.
        playBar.player = PlaybackManager
        liveIndicatorVM.player = PlaybackManager

        ViewCompat.requireViewById<View>(view, R.id.play_live).setOnClickListener { vm.playLive() }
        ViewCompat.requireViewById<View>(view, R.id.open_station).setOnClickListener { vm.openStation() }
        ViewCompat.requireViewById<View>(view, R.id.share_song).setOnClickListener { vm.shareCurrentSong() }

        val playBarTitle = ViewCompat.requireViewById<TextView>(view, R.id.play_bar_title)
        val playBarText = ViewCompat.requireViewById<TextView>(view, R.id.play_bar_text)
        // Observers are tied to viewLifecycleOwner, so they end with this view and a recreated
        // view registers fresh ones.
        playBar.viewModel.title.observe(viewLifecycleOwner) { playBarTitle.text = it }
        playBar.viewModel.text.observe(viewLifecycleOwner) { playBarText.text = it }

        val liveIndicator = ViewCompat.requireViewById<LiveIndicator>(view, R.id.live_indicator)
        liveIndicator.setOnClickListener { liveIndicatorVM.playCurrentStation() }
        // ipOdLive true means on-demand playback and stops the animation; live playback animates
        // the indicator.
        liveIndicatorVM.ipOdLive.observe(viewLifecycleOwner) { onDemand ->
            if (onDemand) liveIndicator.stopAnimation() else liveIndicator.startAnimation()
        }

        // Assigning replaces any earlier handler, so only the newest view hears station changes,
        // and a failed change leaves the screen as it was. started is observed too: LiveData hands
        // over its latest value, so a start that finished before this view existed still shows it.
        navigator.onStationChanged = { if (it) show() }
        (requireActivity().application as TemplateApp).started.observe(viewLifecycleOwner) { if (it == true) show() }
    }

    override fun onDestroyView() {
        playBar.release()
        liveIndicatorVM.release()
        mpu.destroy()
        super.onDestroyView()
    }

    private fun show() {
        // Style, strings and colour are set before initialize so that it and the binding that
        // follows use the current station's values, not the previous one's.
        vm.style = PlayerCore.currentStyle
        // A language with no strings gets an empty Strings, never null.
        vm.strings = LanguagesFeedRepo.getStrings(PlayerCore.languageCode) ?: Languages.Language.Strings()
        // A station without a primary colour uses DEFAULT_PRIMARY_COLOR.
        vm.primaryColor = ThemeColor(PlayerCore.currentStationPrimaryColor ?: DEFAULT_PRIMARY_COLOR)
        vm.initialize(PlayerCore.homeLayoutType, navigator)
    }

    override fun bindViewModel(vm: Home2FragmentVM) {
        // A call after the view is destroyed binds nothing.
        val view = view ?: return
        view.setBackgroundColor(vm.backgroundColor)
        // The title is read once; later changes to it show only on the next bind.
        ViewCompat.requireViewById<TextView>(view, R.id.station_title).text = vm.heroViewModel.title.value

        ViewCompat.requireViewById<HomeHeroOptionsHorizontal>(view, R.id.hero_options).apply {
            setCallback(vm.heroViewModel)
            vm.heroViewModel.options.value?.let { setOptions(it) }
            setViewModel(HomeHeroOptionsVM().apply { iconColor.value = PlayerCore.getHeroIconsColor() })
        }

        // The switcher is configured before its stations are read; null stations give an empty
        // row, and a click returns to the switcher, which reports to onStationSelected.
        switcher.configure(vm.strings, vm.style, null, PlayerCore.stations)
        ViewCompat.requireViewById<OtherAppsRecyclerView>(view, R.id.station_switcher)
            .setOtherAppsAdapter(OtherAppsAdapter(switcher.stations ?: emptyList()) { switcher.onStationClicked(it) })

        // Without a current station, the news, on-demand, play bar, indicator and advert sections
        // keep whatever an earlier bind left.
        val stationId = PlayerCore.currentStation?.stationId ?: return
        // The items of all the station's news feeds join in feed order, and a feed with no result
        // adds nothing: feeds of 3, none and 2 items give 5.
        val news = NewsFeedRepo.getFeedsForStation(stationId)?.flatMap { it.result ?: emptyList() } ?: emptyList()
        ViewCompat.requireViewById<NewsFeedItemsRecyclerView>(view, R.id.news_list)
            .setAdapter(NewsFeedItemsAdapter(news) { vm.getEventListener().onNewsItemSelected(it) })

        val odList = ViewCompat.requireViewById<ODItemRecyclerView>(view, R.id.od_list)
        // Cleared first so a station without on-demand content does not show the previous
        // station's items while the load runs.
        odList.clearAdapter()
        // Only the first on-demand feature and its first feed load; a feature with no feeds leaves
        // the list empty.
        PlayerCore.getCurrentStationFeaturesByType(Startup.FeatureType.ON_DEMAND).firstOrNull()?.let { feature ->
            val feedId = feature.feeds?.firstOrNull()?.id ?: return@let
            PlayerCore.loadODFeed(stationId, feature.id ?: "", feedId) { items ->
                activity?.runOnUiThread { odList.setAdapter(ODItemsAdapter(items ?: emptyList()) { vm.openOnDemand(it) }) }
            }
        }

        // The play bar and live indicator share the view model's colour and strings.
        playBar.primaryColor = vm.primaryColor
        playBar.bindNowPlaying()
        liveIndicatorVM.strings = vm.strings
        liveIndicatorVM.primaryColor = vm.primaryColor
        liveIndicatorVM.updateIpOdState()

        val adSlot = ViewCompat.requireViewById<FrameLayout>(view, R.id.ad_slot)
        // Emptied on every bind so repeated binds never stack adverts.
        adSlot.removeAllViews()
        // A request is built only when the station has an MPU advert, from the first one.
        val advert = PlayerCore.getCurrentStationAdverts(Startup.AdvertType.MPU).firstOrNull()?.also { mpu.buildAdRequest(it, 0) }
        // The advert check keeps an adRequest left by an earlier station from showing when this
        // station has none.
        mpu.adRequest?.takeIf { advert != null }?.let { request ->
            request.provider.createAd(requireContext(), request)?.let { ad ->
                // The request's listener keeps the ad's release, which onDestroyView runs.
                request.listener?.onDisposer(Disposer(ad::destroy))
                // An ad without a view is still registered for release but shows nothing.
                ad.view?.let { adSlot.addView(it) }
            }
        }
    }

    /* Station switcher */

    override fun onStationSelected(station: Startup.Station) {
        // The switcher's choice goes to the view model's event listener rather than straight to
        // the navigator.
        vm.getEventListener().onStationChanged(station)
    }

    /* Home view */

    /** An SMS to the station's number, with its prefix as the text. */
    override fun playStation(station: AdEventsFactory, source: String) {
        // The number follows the smsto scheme, and source becomes the message text.
        launch(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + station.number)).putExtra("sms_body", source))
    }

    override fun showActions(metadata: Metadata, actions: List<MetadataAction>) {
        // Actions appear only as a toast of their titles, joined with commas.
        toast(actions.joinToString { it.title })
    }

    override fun startDownload(request: MessageEvent) {
        // Without a download service nothing is queued; the download takes the request's title.
        requireContext().getSystemService(DownloadManager::class.java)
            ?.enqueue(DownloadManager.Request(Uri.parse(request.url)).setTitle(request.title))
    }

    override fun openLink(link: String, value: String?) {
        // A null value opens nothing; otherwise prefix and value join, so tel: and 5550100 open
        // tel:5550100 through the navigator's view intent.
        value?.let { navigator.open(link + it) }
    }

    override fun share(shareTask: ShareTask) {
        shareText(shareTask.text, shareTask.subject)
    }

    override fun shareLinks(links: ShareLinks) {
        // One link per line.
        shareText(links.links.joinToString("\n"), null)
    }

    override fun openFeed(session: AdSessionFactory) {
        navigator.open(session.url)
    }

    /** A dial of the station's telephone number. */
    override fun openStationPage(station: AdEventsFactory) {
        launch(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + station.number)))
    }

    override fun shareUrls(urls: Array<String>) {
        shareText(urls.joinToString("\n"), null)
    }

    override fun showPlayer(headerString: String?, trackString: String?, stationString: String?, isLive: Boolean) {
        // Null parts are dropped: Live, null and Radio One show as "Live - Radio One".
        toast(listOfNotNull(headerString, trackString, stationString).joinToString(" - "))
    }

    private fun shareText(text: String, subject: String?) {
        // Subject may be null, which puts a null subject extra.
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        // The chooser makes the user pick a target on every share.
        launch(Intent.createChooser(send, getString(R.string.share_with)))
    }

    /** Starts the intent's activity, where the device has one. */
    private fun launch(intent: Intent) {
        try {
            // A device with no matching app leaves the request without effect.
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
        }
    }

    private fun toast(text: String) {
        Toast.makeText(requireContext(), text, Toast.LENGTH_SHORT).show()
    }

    private companion object {
        const val DEFAULT_PRIMARY_COLOR = "#C8102E"
    }
}
