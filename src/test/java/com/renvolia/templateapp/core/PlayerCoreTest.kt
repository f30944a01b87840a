/*
 * Drives PlayerCore, a shared object, against the sample feed server. Where needed, a test seeds
 * the preferences first; startCore then wires the core to the server and to a fixed stream
 * resolver, and the test waits on the core's callbacks or on the requests the server records. The
 * tests cover choosing and restoring the station and area, switching stations, deferred on-demand
 * and search requests, failing feeds, and the privacy gate on now-playing. tearDown resets the
 * core and its area after every test because that state carries over.
 */
package com.renvolia.templateapp.core

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.renvolia.templateapp.core.languages.LanguagesFeedRepo
import com.renvolia.templateapp.core.news.NewsFeedRepo
import com.renvolia.templateapp.core.od.ODFeedRepo
import com.renvolia.templateapp.core.od.ODItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import config.AppConfig
import context.AppContextHolder
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import player.PlaybackManager
import playback.PlayerListener
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerCoreTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The station and area choices persist here, so a test can seed them before startCore to check
     * that they are restored.
     */
    private val prefs: SharedPreferences = context.getSharedPreferences("core", Context.MODE_PRIVATE)
    private lateinit var server: MockWebServer

    /** Plays each station's HQ stream. */
    private val resolver = object : PlayerProviderResolver {
        override fun primary(station: Startup.Station): PlayerListener = object : PlayerListener {
            override val mediaUrl = station.HQStream
            override val mimeType: String? = null
            override fun shouldPersistPlaybackPosition() = false
        }

        // No station has a fallback stream.
        override fun secondary(station: Startup.Station): PlayerListener? = null
    }

    /**
     * The server is started first because setup takes its URL as the base; the failing names pick
     * feed files that will answer 500.
     */
    private fun startCore(privacyGate: Boolean = false, vararg failing: String) {
        server = feedServer(*failing)
        AppContextHolder.init(context)
        PlayerCore.setContext(context)
        PlayerCore.setup(AppConfig(server.url("/").toString()), context.packageName, "apps1", "secret",
            prefs, privacyGate, resolver)
        PlayerCore.startCore()
    }

    private fun switchStation(stationId: String) {
        val done = CountDownLatch(1)
        var result = false
        // The latch waits up to 10 seconds for the callback, and the result it delivered must then
        // be true.
        PlayerCore.setCurrentStation(stationId) { result = it; done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertTrue(result)
    }

    private fun awaitRequest(path: String) {
        // Requests are taken in arrival order and skipped until one has the wanted path, so
        // earlier feed loads do not fail the wait. Each take waits up to 10 seconds before the
        // wait fails.
        while (true) {
            val request = server.takeRequest(10, TimeUnit.SECONDS) ?: throw AssertionError("no request for $path")
            if (request.path == path) return
        }
    }

    /**
     * Turns a callback-style call into a return value. start gets a callback that stores its
     * argument and releases the latch, and the wait fails after 10 seconds.
     */
    private fun <T> awaitCallback(start: ((T) -> Unit) -> Unit): T {
        val done = CountDownLatch(1)
        var value: T? = null
        start { value = it; done.countDown() }
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // The cast is unchecked because value is held as T?; a null result passes through when T
        // is itself nullable, as the missing-feed checks expect.
        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    @After
    fun tearDown() {
        PlayerCore.clearDown()
        PlayerCore.clearCurrentArea()
        // Feed calls still running on the IO pool may hold a connection past the server's wait.
        runCatching { server.shutdown() }
    }

    @Test
    fun startsTheCoreAndLoadsTheContentOfTheStationSwitchedTo() {
        startCore()

        // The languages, styles and startup feeds load with the app's credentials.
        assertEquals("Basic YXBwczE6c2VjcmV0", server.takeRequest().getHeader("Authorization"))
        assertEquals("Other stations", LanguagesFeedRepo.languages!!.languages!![0].strings!!.menu_other_stations)

        // With nothing stored, the first station and the last area are chosen.
        assertEquals("one", PlayerCore.currentStation!!.stationId)
        assertEquals("one", prefs.getString("current_station_id", null))
        assertEquals(Styles.StyleType.DARK, PlayerCore.currentStyle.type)
        assertEquals("south", PlayerCore.getCurrentArea()!!.id)
        assertTrue(PlayerCore.shouldAutoPlayOnStartup())

        // Switching to two makes the first station the only other station, sets the style to light
        // and loads station two's news feed.
        switchStation("two")
        assertEquals(listOf("Radio One"), PlayerCore.otherStations.map { it.title })
        assertEquals(Styles.StyleType.LIGHT, PlayerCore.currentStyle.type)
        assertEquals(
            listOf("Council approves new bridge", "Weekend weather: sunny spells"),
            NewsFeedRepo.getFeedsForStation("two")!!.single().result!!.map { it.title })
        // The on-demand feed is deferred, with the current area in its URL.
        awaitRequest("/od.json?area=south")

        // Section shows of station two yields three items, the first carrying the od feature,
        // while a section the feed lacks yields null.
        val items = awaitCallback<List<ODItem>?> { PlayerCore.loadODFeed("two", "od", "shows", it) }!!
        assertEquals(3, items.size)
        assertEquals("od", items[0].feature.id)
        assertNull(awaitCallback<List<ODItem>?> { PlayerCore.loadODFeed("two", "od", "missing", it) })
    }

    @Test
    fun playingBeforeTheCoreHasStartedPlaysTheCurrentStationOnceItHas() {
        // The play request is made before the core starts, and the core plays the current station
        // once it has started.
        PlayerCore.playCurrentStation()
        startCore()
        assertSame(PlayerCore.currentStation, PlaybackManager.currentService)
    }

    @Test
    fun restoresTheStoredStationAndAreaAndReloadsContentOnAreaChange() {
        // commit writes synchronously, so the stored choices are in place before startCore reads
        // them.
        prefs.edit().putString("current_station_id", "two").putString("app_area_guid", "north").commit()
        startCore()
        assertEquals("two", PlayerCore.currentStation!!.stationId)
        assertEquals("north", PlayerCore.getCurrentArea()!!.id)

        // Changing the area stores its id and sends a new on-demand request with the area in the
        // query.
        PlayerCore.setCurrentArea(PlayerCore.getAreas().first { it.id == "south" })
        assertEquals("south", prefs.getString("app_area_guid", null))
        awaitRequest("/od.json?area=south")

        // The nearest station with coordinates wins.
        val manchester = Location("").apply { latitude = 53.4; longitude = -2.2 }
        val london = Location("").apply { latitude = 51.4; longitude = -0.1 }
        // Each point lies nearer a different station, so the nearest id changes with it.
        assertEquals("two", PlayerCore.getNearestStationId(manchester))
        assertEquals("one", PlayerCore.getNearestStationId(london))
    }

    @Test
    fun aFailingFeedIsMarkedAndReportsNothing() {
        // Only news.json fails, so the news feed is marked failed and its loader reports null,
        // while the on-demand feed still works.
        startCore(false, "news.json")
        switchStation("one")

        assertTrue(NewsFeedRepo.getFeedsForStation("one")!!.single().failed)
        assertNull(awaitCallback<List<Any>?> { PlayerCore.loadNewsFeed("one", "news", "latest", it) })

        // An unknown station id gives back a search that is already marked failed.
        val search = PlayerCore.startODSearch("none", "od", "jazz") {}
        assertTrue(search.failed)
        val found = awaitCallback<List<ODItem>?> { PlayerCore.startODSearch("one", "od", "jazz", it) }
        assertEquals(3, found!!.size)
        awaitRequest("/od.json?q=jazz")
    }

    @Test
    fun searchTextWithReservedCharactersGoesAsOneQueryParameter() {
        startCore()
        PlayerCore.startODSearch("one", "od", "rock & roll #1") {}
        // Form encoding turns spaces into plus signs, the ampersand into %26 and the hash into
        // %23. The whole text therefore stays one parameter instead of splitting the query or
        // starting a fragment.
        awaitRequest("/od.json?q=rock+%26+roll+%231")
        PlayerCore.startNewsSearch("one", "news", "rock & roll #1") {}
        awaitRequest("/news.json?q=rock+%26+roll+%231")
    }

    @Test
    fun publishesNowPlayingOnceThePrivacyPolicyIsAgreed() {
        startCore(privacyGate = true)
        val station = PlayerCore.currentStation!!
        // The station is loaded and the looper idled, so the now-playing title could have been
        // published had the gate allowed it.
        PlaybackManager.load(station, station.sources.first())
        switchStation("one")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PlayerCore.shouldShowPrivacyGate())
        assertFalse(PlaybackManager.notificationState?.messageTitle == "Blue Monday")

        // Agreeing publishes the held state at once, and the core's player state follows after the
        // looper runs.
        PlayerCore.agreePrivacyPolicy()
        val state = PlaybackManager.notificationState!!
        assertEquals("Blue Monday", state.messageTitle)
        assertEquals("New Order", state.messageText)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("New Order", PlayerCore.getPlayerState().messageText)
    }
}
