/*
 * Starts the app against the sample feed server and checks the home screen. It covers what the
 * screen shows for each station, what the header and hero options start, the stream played on
 * start, how location fills in stream URLs, and what the home view model asks of its view. Most
 * tests first wait for the app's started flag to become true, because the core loads the feeds at
 * start-up. tearDown releases the playback manager and clears the core, both shared objects.
 */
package com.renvolia.templateapp.view

import ak.AdEvents
import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.view.OptionType
import com.renvolia.templateapp.viewmodel.fragment.home2.Home2FragmentVM
import com.google.android.gms.ads.AdView
import context.AppContextHolder
import downloads.MessageEvent
import metadata.Metadata
import metadata.MetadataAction
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowViewGroup
import player.PlaybackManager
import sharing.AdEventsFactory
import sharing.AdSessionFactory
import sharing.ShareLinks
import sharing.ShareTask
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = FeedServerApp::class)
class Home2FragmentTest {

    /**
     * A getter, so each use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TemplateApp

    @After
    fun tearDown() {
        PlaybackManager.release()
        PlayerCore.clearDown()
    }

    private fun text(activity: MainActivity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * Lists the visible texts under the recycler view, which covers only the rows it has laid out.
     */
    private fun listTexts(activity: MainActivity, id: Int) = shownTexts(activity.findViewById<RecyclerView>(id)!!)

    /** Counts the banners destroyed (the Google Mobile Ads stand-in's AdView). */
    @Implements(AdView::class)
    class ShadowAdView : ShadowViewGroup() {
        @Implementation
        fun destroy() { destroyed++ }

        // The count lives in the companion, so it totals destroy calls across all banner
        // instances.
        companion object { var destroyed = 0 }
    }

    @Test
    @Config(shadows = [ShadowAdView::class], instrumentedPackages = ["com.google.android.gms.ads"])
    fun startsTheAppAndShowsTheStationsHomeAndNowPlaying() {
        awaitMain { app.started.value == true }
        // The ad SDK has started and read its remote config, whose analytics connector is now set
        awaitMain { AppContextHolder.analyticsListener != null }
        // Station one has an MPU; station two neither an MPU nor on-demand.
        PlayerCore.currentStation!!.adverts = listOf(Startup.Advert().apply { type = Startup.AdvertType.MPU; source = Startup.AdvertSource.ADMOB })
        PlayerCore.getStationById("two")!!.apply { features = features!!.filter { it.type != Startup.FeatureType.ON_DEMAND } }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()

        // Both lists fill in asynchronously, so the checks below wait until each one shows some
        // text.
        awaitMain { listTexts(activity, R.id.news_list).isNotEmpty() && listTexts(activity, R.id.od_list).isNotEmpty() }
        assertEquals("Radio One", text(activity, R.id.station_title))
        assertEquals(listOf("Council approves new bridge", "Weekend weather: sunny spells"), listTexts(activity, R.id.news_list))
        assertEquals(3, listTexts(activity, R.id.od_list).size)
        // Station one's MPU puts one banner in the ad slot.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.ad_slot)!!.childCount)
        // The switcher offers the other station only; the hero row names its options, the phone among them.
        assertEquals(listOf("Radio Two"), listTexts(activity, R.id.station_switcher))
        assertEquals(listOf("Share", "Call us", "Text us", "E-mail us", "More info"), shownTexts(activity.findViewById(R.id.hero_options)!!))
        // The play bar shows the track on air.
        awaitMain { text(activity, R.id.play_bar_title) == "Blue Monday" }
        assertEquals("New Order", text(activity, R.id.play_bar_text))
        // The hero row's share option shares the station's links (its e-mail).
        activity.findViewById<View>(R.id.share)!!.performClick()
        // Share starts a chooser whose wrapped intent carries the shared text.
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra<android.content.Intent>(android.content.Intent.EXTRA_INTENT)!!
        assertEquals("studio@example.com", shared.getStringExtra(android.content.Intent.EXTRA_TEXT))
        // The header texts the station's SMS number with its prefix, and dials its telephone.
        activity.findViewById<View>(R.id.play_live)!!.performClick()
        val sms = shadowOf(activity).nextStartedActivity
        // The SMS intent's address and body are joined so that one comparison checks both.
        assertEquals("smsto:81234 ONE", sms.dataString + " " + sms.getStringExtra("sms_body"))
        activity.findViewById<View>(R.id.open_station)!!.performClick()
        assertEquals("tel:+442079460000", shadowOf(activity).nextStartedActivity.dataString)

        // Picking the other station reloads the screen with it.
        activity.findViewById<RecyclerView>(R.id.station_switcher)!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        awaitMain { text(activity, R.id.station_title) == "Radio Two" }
        assertEquals("two", PlayerCore.currentStation!!.stationId)
        assertEquals(listOf("Radio One"), listTexts(activity, R.id.station_switcher))
        // With no on-demand feature and no MPU, station two leaves both the on-demand list and the
        // ad slot empty.
        assertEquals(emptyList<String>(), listTexts(activity, R.id.od_list))
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.ad_slot)!!.childCount)
        // Leaving the screen destroys station one's banner, whose release the MPU view model kept.
        controller.destroy()
        assertEquals(1, ShadowAdView.destroyed)
    }

    @Test
    fun playsTheStationOnStartAsTheStartupFeedAsks() {
        // The stream player's context, which androidx.startup's PlayerInitializer gives on Android.
        AdEvents.initialize(app)
        awaitMain { app.started.value == true }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // Request paths are read until one takes more than 10 seconds to arrive. any stops at
        // station one's HQ stream request, so the feed requests before it are skipped.
        val paths = generateSequence { FeedServerApp.server.takeRequest(10, TimeUnit.SECONDS)?.path }
        assertTrue(paths.any { it == "/one-hq.wav" })
    }

    @Test
    fun locationStreamsCarryTheLastKnownLocationWhereTheAppHasOne() {
        awaitMain { app.started.value == true }
        val station = Startup.Station().apply { HQStream = "http://s/forest-hq.wav?lat=#LAT#&lon=#LON#" }
        // Without the permission and a known location, the #LAT# and #LON# placeholders become
        // empty.
        assertEquals("http://s/forest-hq.wav?lat=&lon=", StreamResolver.primary(station)!!.mediaUrl)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 51.48; longitude = -0.00051 })
        // With fine location granted and a GPS fix set, the values appear in plain decimal form,
        // with no exponent even for a longitude as small as -0.00051.
        assertEquals("http://s/forest-hq.wav?lat=51.48&lon=-0.00051", StreamResolver.primary(station)!!.mediaUrl)
    }

    /** Records what the view model asks of its view. */
    private class FakeView : Home2FragmentVM.HomeView {
        /**
         * Records each view call the test cares about as a short string with its key argument, so
         * one list comparison checks which calls arrived and in what order; the other calls are
         * left empty.
         */
        val calls = mutableListOf<String>()
        override fun bindViewModel(vm: Home2FragmentVM) { calls += "bind" }
        override fun playStation(station: AdEventsFactory, source: String) { calls += "play ${station.number} $source" }
        override fun showActions(metadata: Metadata, actions: List<MetadataAction>) {}
        override fun startDownload(request: MessageEvent) {}
        override fun openLink(link: String, value: String?) { calls += "link $link$value" }
        override fun share(shareTask: ShareTask) { calls += "share ${shareTask.text}" }
        override fun shareLinks(links: ShareLinks) { calls += "links ${links.links.toList()}" }
        override fun openFeed(session: AdSessionFactory) { calls += "feed ${session.url}" }
        override fun openStationPage(station: AdEventsFactory) { calls += "station ${station.number}" }
        override fun shareUrls(urls: Array<String>) { calls += "urls ${urls.size}" }
        override fun showPlayer(headerString: String?, trackString: String?, stationString: String?, isLive: Boolean) {}
    }

    @Test
    fun headerActionsAndHeroOptionsReachTheView() {
        awaitMain { app.started.value == true }
        val view = FakeView()
        // The view is attached and the style and strings are set before initialize, whose first
        // call to the view is the bind.
        val vm = Home2FragmentVM().apply {
            attachView(view)
            style = PlayerCore.currentStyle
            strings = com.renvolia.templateapp.core.languages.LanguagesFeedRepo.getStrings("en")!!
        }
        // The navigator wraps an activity that is constructed but never taken through its
        // lifecycle.
        val navigator = AppNavigator(Robolectric.buildActivity(MainActivity::class.java).get())
        vm.initialize(PlayerCore.homeLayoutType, navigator)
        assertEquals(listOf("bind"), view.calls)

        // Each action below adds one entry, in call order: play live, the station page, the song's
        // share links, the two URLs openAbout shares, then the call and e-mail options as links.
        vm.playLive()
        vm.openStation()
        vm.shareCurrentSong()
        vm.openAbout()
        vm.heroViewModel.onOptionSelected(OptionType.CALL_US)
        vm.heroViewModel.onOptionSelected(OptionType.EMAIL_US)
        assertEquals(listOf(
            "bind",
            "play 81234 ONE",
            "station +442079460000",
            "links [studio@example.com]",
            "urls 2",
            "link tel:+442079460000",
            "link mailto:studio@example.com"
        ), view.calls)
        // Options that were not selected, such as share and text, are still among the visible
        // ones.
        assertTrue(vm.heroViewModel.options.value!!.visibleOptions.containsAll(listOf(OptionType.SHARE, OptionType.MORE_INFO, OptionType.TEXT_US)))
        // initialize moved the navigator to the HOME2 destination.
        assertEquals(navigator.destination, navigation.MediaEvents.Destination.HOME2)
    }
}
