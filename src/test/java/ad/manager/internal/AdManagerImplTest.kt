/*
 * Plays two-ad breaks through AdManagerImpl and checks the events it reports and the tracking
 * pings that reach a local server. One run uses InternalAdPlayer with a real one-second WAV. Two
 * runs use FakeAdPlayer, whose listener callbacks the test fires by hand to cover skipping, a
 * failing source and quartile timing. vastAd builds each ad from VAST XML in which every ping URL
 * ends in the ad id and event name, so pings can be matched by path.
 */
package ad.manager.internal

import ad.manager.AdEvent
import ad.manager.AdManager
import ad.manager.AdManagerObserver
import ad.player.AdEvents
import ad.player.AdMediaFile
import ad.player.AdMediaSource
import ad.player.AdPlayer
import admodel.ControlType
import admodel.StatusFlag
import adplayer.MediaAdData
import android.os.Looper
import android.view.Surface
import com.ad.core.video.AdVideoState
import context.AppContextHolder
import java.net.InetAddress
import java.time.Duration
import java.util.Collections
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import adplayer.InternalAdPlayer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import vast.VastContainer
import vast.types.AdBreakInfo

/** An AdPlayer whose callbacks the test drives; it records what the manager asks of it. */
class FakeAdPlayer : AdPlayer {
    val listeners = mutableListOf<AdPlayer.PlayerListener>()
    val calls = mutableListOf<String>()
    var positionSeconds = 0.0
    var playerState = AdPlayer.PlayerState.PLAYING
    override fun getControls(): List<ControlType> = listOf(ControlType.SKIP)
    override fun getDuration(): Double? = 30.0
    override fun getVersion(): String = "1"
    override fun getState(): AdPlayer.PlayerState = playerState
    override fun getStatusFlags(): List<StatusFlag> = listOf(StatusFlag.FOREGROUND)
    override fun getName(): String = "fake"
    override fun getPosition(): Double = positionSeconds
    override fun isReady(): Boolean = true
    override fun isCacheEnabled(): Boolean = false
    override fun play() { calls += "play" }
    override fun pause() { calls += "pause" }
    override fun reset() { calls += "reset" }
    /**
     * Reports the track end at once, as a player would after a skip; the listeners are copied
     * first so they may remove themselves during the callback.
     */
    override fun skipAd() { calls += "skipAd"; listeners.toList().forEach { it.onSeekToTrackEnd(0) } }
    /**
     * Only the file name is kept, e.g. "setSource a1.mp3".
     */
    override fun setSource(creativeUrlString: String) { calls += "setSource " + creativeUrlString.substringAfterLast('/') }
    override fun addListener(listener: AdPlayer.PlayerListener) { listeners += listener }
    override fun removeListener(listener: AdPlayer.PlayerListener) { listeners -= listener }
    override fun setEnqueueEnabled(enqueueEnabled: Boolean) {}
    override fun setCacheEnabled(cacheEnabled: Boolean) {}
    override fun getVolume(): Float = 1f
    override fun setSurface(surface: Surface) { calls += "setSurface" }
    override fun setDisplayMode(displayMode: AdVideoState?) { calls += "displayMode $displayMode" }
    fun each(block: (AdPlayer.PlayerListener) -> Unit) = listeners.toList().forEach(block)
}

/** Records the events of one manager as "Type adId". */
class EventLog : AdManagerObserver {
    val events = mutableListOf<String>()
    val errors = mutableListOf<String>()
    override fun onAdEvent(adSource: AdMediaSource, adEvent: AdEvents) {
        // For example "Start a1"; an event without an ad is just its type name, such as
        // "Attached".
        events += adEvent.type.javaClass.simpleName + (adEvent.ad?.let { " " + it.id } ?: "")
    }
    override fun onAdError(adSource: AdMediaSource, ad: AdMediaFile, error: Error) { errors += ad.id + ": " + error.message }
    override fun onAdManagerEvent(adManager: AdManager, event: AdEvent) {}
}

/**
 * Each ping URL is base/id/name, e.g. /a1/start, while the media file is /media/id.ext at 64 kbps;
 * the ad lasts 30 seconds.
 */
fun vastAd(id: String, base: String, companion: String = "", ext: String = "mp3"): MediaAdData {
    val events = listOf("creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "closeLinear", "skip", "playerExpand")
        .joinToString("") { "<Tracking event=\"$it\">$base/$id/$it</Tracking>" }
    val xml = """<VAST version="4.0"><Ad id="$id"><InLine><AdSystem>S</AdSystem><AdTitle>T</AdTitle>
        <Impression>$base/$id/impression</Impression><Error>$base/$id/error</Error><Creatives>
        <Creative id="c$id"><Linear><Duration>00:00:30</Duration><TrackingEvents>$events</TrackingEvents>
        <VideoClicks><ClickThrough>$base/$id/landing</ClickThrough><ClickTracking>$base/$id/click</ClickTracking></VideoClicks>
        <MediaFiles><MediaFile delivery="progressive" type="audio/mpeg" bitrate="64">$base/media/$id.$ext</MediaFile></MediaFiles>
        </Linear></Creative>$companion</Creatives></InLine></Ad></VAST>"""
    val ad = VastContainer.Builder().withVastXml(xml).build()!!.getAds()!!.single()
    return MediaAdData(id, ad, emptyList())
}

@RunWith(RobolectricTestRunner::class)
class AdManagerImplTest {
    private val server = MockWebServer()
    /**
     * Appended from the server's threads while the test reads it, hence synchronized.
     */
    private val pings = Collections.synchronizedList(mutableListOf<String>())
    private lateinit var base: String

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val wav = javaClass.getResource("/one_second.wav")!!.readBytes()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Media fetches get the WAV and are not counted as pings.
                if (request.path!!.startsWith("/media/")) return MockResponse().setBody(Buffer().write(wav))
                pings += request.path!!
                return MockResponse()
            }
        }
        // Port 0 picks any free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        base = "http://127.0.0.1:${server.port}"
    }

    @After
    fun tearDown() = server.shutdown()

    private fun awaitPings(count: Int) {
        val end = System.currentTimeMillis() + 10_000
        // Returns on reaching count or after ten seconds; the assertions that follow catch any
        // shortfall.
        while (pings.size < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Shared setup for the FakeAdPlayer tests: two ads, break info, the log, then prepare and
     * play; the returned manager lets a test send skip requests.
     */
    private fun start(player: FakeAdPlayer, log: EventLog): AdManagerImpl {
        val manager = AdManagerImpl()
        manager.vastAds = listOf(vastAd("a1", base), vastAd("a2", base))
        // Each ping's macros come from a serialized copy of the break info.
        manager.adBreakInfo = AdBreakInfo(breakId = "b1", metadata = listOf(StatusFlag.FOREGROUND))
        manager.addListener(log)
        manager.prepare(player)
        manager.play()
        return manager
    }

    @Test
    fun playsTwoAdBreakOnTheAdPlayerWithEventsAndQuartilePings() {
        val player = InternalAdPlayer()
        player.setCacheEnabled(false)
        val log = EventLog()
        val manager = AdManagerImpl()
        manager.vastAds = listOf(vastAd("a1", base, ext = "wav"), vastAd("a2", base, ext = "wav"))
        // Each ping's macros come from a serialized copy of the break info.
        manager.adBreakInfo = AdBreakInfo(breakId = "b1", metadata = listOf(StatusFlag.FOREGROUND))
        manager.addListener(log)
        manager.prepare(player)
        manager.play()
        val end = System.currentTimeMillis() + 20_000
        while ("AllAdsCompleted" !in log.events && System.currentTimeMillis() < end) {
            // idleFor also advances the looper clock, so delayed main-looper work comes due while
            // the real player runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }

        // A full play of both ads produces no Closed or Skipped event.
        assertEquals(
            listOf(
                "Attached", "Stalled a1", "Playing a1", "Start a1", "ViewEvent a1",
                "FirstQuartile a1", "Midpoint a1", "ThirdQuartile a1", "Complete a1", "CompletedEvent a1",
                "Stalled a2", "Playing a2", "Start a2", "ViewEvent a2",
                "FirstQuartile a2", "Midpoint a2", "ThirdQuartile a2", "Complete a2", "CompletedEvent a2",
                "AllAdsCompleted"
            ), log.events
        )
        assertEquals(AdPlayer.PlayerState.INITIALIZED, player.state)
        // 14 is seven pings per ad; closeLinear, skip and playerExpand are not fired on a
        // completed play.
        awaitPings(14)
        val expected = listOf("impression", "creativeView", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete")
        // Sorted, because the two ads' pings may arrive in any order.
        assertEquals((expected.map { "/a1/$it" } + expected.map { "/a2/$it" }).sorted(), pings.sorted())
    }

    @Test
    fun skipMovesToNextAdAndFailingSourceIsPassedOver() {
        val player = FakeAdPlayer()
        val log = EventLog()
        val manager = start(player, log)
        // onPlay for a1 yields its ViewEvent and Start.
        player.each { it.onPlay() }
        // The fake player answers skipAd by reporting the track end, which yields Closed, Skipped
        // and CompletedEvent for a1 and sets a2's source.
        manager.onSkipRequested()
        // a2 fails before it plays, so it is reported as Failed with this message and its error
        // URL is pinged.
        player.each { it.onError("ExoPlayer failed to load media: $base/media/a2.mp3 with HTTP 404") }
        // This play starts nothing: the calls end in reset and the events end in AllAdsCompleted.
        manager.play()

        assertEquals(
            listOf("Attached", "ViewEvent a1", "Start a1", "Closed a1", "Skipped a1", "CompletedEvent a1", "Failed a2", "AllAdsCompleted"),
            log.events
        )
        assertEquals(listOf("setSource a1.mp3", "play", "skipAd", "setSource a2.mp3", "reset"), player.calls)
        assertEquals(listOf("a2: ExoPlayer failed to load media: $base/media/a2.mp3 with HTTP 404"), log.errors)
        awaitPings(6)
        // a1's impression, creativeView, start, skip and closeLinear, plus only the error ping for
        // a2, with no impression for a2.
        assertEquals(listOf("/a1/closeLinear", "/a1/creativeView", "/a1/impression", "/a1/skip", "/a1/start", "/a2/error"), pings.sorted())
    }

    @Test
    fun quartilePingsGoOutAsPlaybackPassesThem() {
        val player = FakeAdPlayer()
        val log = EventLog()
        start(player, log)
        player.each { it.onPlay() }
        // The fake player's position follows the clock; the second at which each event is first seen.
        val seenAt = mutableMapOf<String, Int>()
        // Both the fake player and the VAST give 30 seconds, so the quartiles fall at 7.5, 15 and
        // 22.5.
        for (second in 1..23) {
            player.positionSeconds = second.toDouble()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            log.events.forEach { seenAt.putIfAbsent(it, second) }
        }

        // Each event is first seen at the first whole second at or past its mark, giving 8, 15 and
        // 23, so reaching exactly 15 triggers the midpoint.
        assertEquals(listOf(8, 15, 23), listOf("FirstQuartile a1", "Midpoint a1", "ThirdQuartile a1").map { seenAt[it] })
        awaitPings(6)
        // Six pings, because the loop stops at 23 seconds, before complete.
        assertEquals(listOf("creativeView", "firstQuartile", "impression", "midpoint", "start", "thirdQuartile").map { "/a1/$it" }, pings.sorted())
    }
}
