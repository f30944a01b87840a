/*
 * Exercises the app's view models under Robolectric with FeedServerApp as the application: a
 * station switcher and live indicator driven by PlayerCore state, and MPU advert requests handed
 * to the AdMob and Ad Manager providers. Each test first waits in start until the application
 * reports it has started, so PlayerCore's stations, style and home feature are loaded before use.
 * tearDown clears PlayerCore so the next test begins from an empty core. The advert helper builds
 * Startup.Advert records whose pos parameter carries placeholders that buildAdRequest fills in.
 */
package com.renvolia.templateapp.viewmodel.view

import adrequests.AdRequestEvent
import adverts.AdListener
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.doubleclick.PublisherAdView
import com.renvolia.framework.adverts.google.admanager.AdManagerProvider
import com.renvolia.framework.adverts.google.admob.AdMobProvider
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.view.FeedServerApp
import com.renvolia.templateapp.view.TemplateApp
import com.renvolia.templateapp.view.awaitMain
import com.renvolia.templateapp.viewmodel.view.advert.MPUAdvertVM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import playback.Bearer
import playback.MediaSource
import playback.SourceType
import player.PlaybackManager

@RunWith(RobolectricTestRunner::class)
@Config(application = FeedServerApp::class)
class ViewModelsTest {

    /**
     * Read on each access rather than stored, so it refers to the application Robolectric created
     * for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as TemplateApp

    @Before
    fun start() {
        awaitMain { app.started.value == true }
    }

    @After
    fun tearDown() {
        PlayerCore.clearDown()
    }

    @Test
    fun stationSwitcherOffersTheOtherStationsAndTheLiveIndicatorFollowsTheSource() {
        val strings = LanguagesFeedRepo.getStrings("en")!!
        val switcher = StationSwitcherVM()
        // With no feature passed, only "two" is offered although PlayerCore holds two stations, so
        // one station is left out of the list.
        switcher.configure(strings, PlayerCore.currentStyle, null, PlayerCore.stations)
        assertEquals("Other stations", switcher.title)
        assertEquals(listOf("two"), switcher.stations!!.map { it.stationId })
        assertEquals(2, PlayerCore.stations.size)
        switcher.configure(strings, PlayerCore.currentStyle, PlayerCore.homeFeature, PlayerCore.stations)
        assertEquals("Home", switcher.title)
        var selected: Startup.Station? = null
        switcher.attach(object : StationSwitcherVM.Listener {
            override fun onStationSelected(station: Startup.Station) { selected = station }
        })
        // The click reaches the attached listener with the same Station instance, as assertSame
        // checks, not an equal copy.
        switcher.onStationClicked(switcher.stations!![0])
        assertSame(switcher.stations!![0], selected)

        // With no source reported yet, updateIpOdState leaves ipOdLive false.
        val live = LiveIndicatorVM().apply { player = PlaybackManager }
        live.updateIpOdState()
        assertEquals(false, live.ipOdLive.value)
        // An IP_OD source turns the indicator on; the test waits for the value with awaitMain
        // rather than reading it at once, and the same holds when a null source turns it off.
        live.onSourceChanged(object : MediaSource {
            override val id: String? = "episode"
            override val type = SourceType.IP_OD
            override val bearer: Bearer? = null
            override fun isSeekable() = true
            override fun setWindowActive(active: Boolean) {}
        })
        awaitMain { live.ipOdLive.value == true }
        live.onSourceChanged(null)
        awaitMain { live.ipOdLive.value == false }
        live.release()
    }

    /**
     * "$source" uses the enum name, so ADMOB gives the unit id "unit-ADMOB".
     */
    private fun advert(source: Startup.AdvertSource) = Startup.Advert().apply {
        this.source = source
        publisherId = "unit-$source"
        customParameters = listOf(Startup.Advert.CustomParameter().apply { key = "pos"; value = "mpu#LIST_AD_INDEX#-#AREA#" })
    }

    @Test
    fun mpuRequestsCarryTheirSizesAndParamsToEachProvider() {
        val vm = MPUAdvertVM()
        // The index is zero-based while the filled pos value is one-based: index 2 gives
        // "mpu3-south" here, and index 0 below gives "mpu1-south".
        vm.buildAdRequest(advert(Startup.AdvertSource.ADMOB), 2)
        val admob = vm.adRequest!!
        assertSame(AdMobProvider, admob.provider)
        assertEquals(listOf(AdMobProvider.AdSize.BANNER, AdMobProvider.AdSize.MEDIUM_RECTANGLE,
            AdMobProvider.AdSize.LARGE_BANNER, AdMobProvider.AdSize.CUSTOM), admob.extras)
        assertEquals("unit-ADMOB", admob.params["ad_unit_id"])
        assertEquals(listOf(AdMobProvider.CustomParam("pos", "mpu3-south")), admob.params["ad_params"])
        // The request hands the view model's listener to the banner, which hears the stand-in's unfilled answer.
        assertSame(vm.listener, admob.listener)
        // Delegating to vm.listener lets this wrapper record only request events while every other
        // callback still reaches the view model's listener.
        val heard = ArrayList<AdRequestEvent.Type>()
        admob.listener = object : AdListener by vm.listener {
            override fun onRequestEvent(event: AdRequestEvent) { heard.add(event.type) }
        }
        // AdMob banners take the first size.
        val banner = AdMobProvider.createAd(app, admob)!!.view as AdView
        // The FAILED event is already recorded when createAd returns, so it is reported
        // synchronously.
        assertEquals(listOf(AdRequestEvent.Type.FAILED), heard)
        assertEquals(AdSize.BANNER, banner.adSize)
        assertEquals("unit-ADMOB", banner.adUnitId)

        vm.buildAdRequest(advert(Startup.AdvertSource.DFP), 0)
        val dfp = vm.adRequest!!
        assertSame(AdManagerProvider, dfp.provider)
        assertEquals(listOf(AdManagerProvider.CustomParam("pos", "mpu1-south")), dfp.params["ad_params"])
        // Unlike the AdMob banner, the Ad Manager view keeps every size, the last one as 300 by
        // 600.
        val dfpBanner = AdManagerProvider.createAd(app, dfp)!!.view as PublisherAdView
        assertEquals(listOf(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize(300, 600)),
            dfpBanner.adSizes.toList())

        // Other sources leave the last request; interstitials have no view.
        vm.buildAdRequest(Startup.Advert(), 0)
        assertSame(dfp, vm.adRequest)
        // This request is built directly, with an empty size list and empty params, rather than
        // through buildAdRequest.
        assertNull(AdMobProvider.createAd(app, wg.AdRequest(AdMobProvider, AdMobProvider.AdFormat.INTERSTITIAL, emptyList(), emptyMap()))!!.view)
    }

    @Test
    fun adMobListenersHearThatTheSdkIsReady() {
        var ready = false
        // initializeAds notifies registered listeners before it returns, since ready is checked
        // straight afterwards with no waiting.
        AdMobProvider.addListener(object : wg.MediaEventsFactory { override fun onUpdate() { ready = true } })
        AdMobProvider.initializeAds()
        assertTrue(ready)
    }
}
