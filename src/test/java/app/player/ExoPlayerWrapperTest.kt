/*
 * Tests ExoPlayerWrapper built with a 4000 ms retry delay and two retries. The first test plays a
 * stream that only ever answers 500 and advances the main looper's clock until an ERROR event
 * arrives. It then checks the message and code, that at least three requests were made, and that
 * at least 8000 ms of uptime passed (two retries times 4000 ms). With no active network, play then
 * reports STOPPED followed by a connectivity error. The second test checks that one unmute after
 * two mutes brings back full volume.
 */
package app.player

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.os.SystemClock
import com.renvolia.templateapp.R
import ak.AdEvents
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import playback.ErrorCode
import playback.PlayerEvent
import playback.PlayerListener
import playback.StateListener
import service.DefaultMediaService
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExoPlayerWrapperTest {

    private val server = MockWebServer()
    private val context: Context = RuntimeEnvironment.getApplication()
    private val events = ArrayList<PlayerEvent>()
    private val wrapper = ExoPlayerWrapper(retryDelayMs = 4000, retryCount = 2)

    /**
     * A getter, so the URL is read on each access, after the server has started.
     */
    private val stream = object : PlayerListener {
        override val mediaUrl: String? get() = server.url("/live.mp3").toString()
        override val mimeType: String? = "audio/mpeg"
        override fun shouldPersistPlaybackPosition() = false
    }

    @After
    fun tearDown() {
        wrapper.release()
        server.shutdown()
    }

    @Test
    fun failingStreamIsRetriedAfterTheDelayThenReportedAndOfflineLoadReportsConnectivity() {
        AdEvents.initialize(context)
        // Ten failures are more than the three attempts need, so every attempt fails.
        repeat(10) { server.enqueue(MockResponse().setResponseCode(500)) }
        server.start()
        wrapper.addEventListener(object : StateListener {
            override fun playerEventReceived(event: PlayerEvent) { events.add(event) }
        })
        val start = SystemClock.uptimeMillis()

        wrapper.play(stream, DefaultMediaService.DefaultMediaSource(), DefaultMediaService(), 0)
        val end = System.currentTimeMillis() + 20_000
        while (events.none { it.type == PlayerEvent.Type.ERROR } && System.currentTimeMillis() < end) {
            // idleFor moves the shadow clock 100 ms, which is what lets each 4000 ms retry delay
            // pass; the 20 s cap is wall time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(2)
        }

        val error = events.first { it.type == PlayerEvent.Type.ERROR }
        assertEquals(context.getString(R.string.playback_error), error.data!!.getString("error_message"))
        assertEquals(ErrorCode.PLAYBACK_ERROR.value, error.data!!.getInt("error_code"))
        // The first request and two retries, each retry after the 4 s delay.
        assertTrue(server.requestCount >= 3)
        assertTrue(SystemClock.uptimeMillis() - start >= 8000)

        events.clear()
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        // A null active network makes the device look offline to the wrapper.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        wrapper.play(stream, DefaultMediaService.DefaultMediaSource(), DefaultMediaService(), 0)
        // Read without idling the looper, so both events must be delivered during play itself.
        assertEquals(PlayerEvent.State.STOPPED, events[0].state)
        assertEquals(context.getString(R.string.connectivity_error), events[1].data!!.getString("error_message"))
        assertEquals(ErrorCode.CONNECTION_ERROR.value, events[1].data!!.getInt("error_code"))
    }

    @Test
    fun unmutingAfterTwoMutesRestoresTheVolume() {
        AdEvents.initialize(context)
        wrapper.initializePlayer()
        // The second mute must not replace the volume held from before the first, or unmuting
        // would not return to 1.
        wrapper.setMute(true)
        wrapper.setMute(true)
        wrapper.setMute(false)
        assertEquals(1f, wrapper.getVolume())
    }
}
