/*
 * Runs the player service and the playback manager against WAV streams served by a local mock
 * server, with a raw decoder registered so ExoPlayer can play them under Robolectric. One test
 * starts the service with intent actions and follows play, pause, resume, next, stop and
 * disconnect through the states a listener records and the notification the service posts. The
 * other test checks that a failing source falls back to the service's next source. States arrive
 * through the main looper, so each wait idles it while polling.
 */
package com.renvolia.framework.player

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.media.MediaFormat
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import ak.AdEvents
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import playback.Bearer
import playback.MediaService
import playback.MediaSource
import playback.NotificationState
import playback.NotificationStateProvider
import playback.PlaybackState
import playback.PlayerFactory
import playback.PlayerEvent
import playback.PlayerListener
import playback.SourceType
import playback.StateListener
import player.PlaybackManager
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PlayerServiceTest {

    private val server = MockWebServer()
    /**
     * Filled by the state listeners each test registers; send clears it, so a wait only sees
     * states that follow the latest command.
     */
    private val states = ArrayList<PlaybackState>()

    /**
     * Only the stream URL varies, and every stream declares the WAV type the mock server sends.
     */
    class Stream(override val mediaUrl: String?) : PlayerListener {
        override val mimeType: String? = "audio/wav"
        override fun shouldPersistPlaybackPosition() = false
    }

    /**
     * Every source reports the same id and type, so the tests tell sources apart by identity, as
     * in the fallback check of currentSource.
     */
    class Source(override val bearer: Bearer?) : MediaSource {
        override val id: String? = "od"
        override val type = SourceType.IP_OD
        override fun isSeekable() = true
        override fun setWindowActive(active: Boolean) {}
    }

    class Station(override val title: String?, override val sources: List<MediaSource>) : MediaService {
        override val id: String? = title
        override val playerFactory: PlayerFactory? = null
    }

    @Before
    fun setUp() {
        // A raw PCM decoder entry lets ExoPlayer play the WAV stream in bypass mode.
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName("OMX.google.raw.decoder").setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createAudioFormat("audio/raw", 8000, 1)).build()
            ).build()
        )
        // ExoPlayer caches decoder look-ups across tests.
        MediaCodecUtil.clearDecoderInfoCache()
        // Each stream arrives at twice real time, so it cannot run out while the test drives it.
        server.dispatcher = object : Dispatcher() {
            // Only the missing path answers 404. Every other path gets the same 30 seconds of
            // silence, 480,044 bytes in all, throttled to 32,000 bytes a second against a stream
            // of 16,000 bytes a second, so a full body takes about 15 seconds to arrive.
            override fun dispatch(request: RecordedRequest) = if (request.path == "/missing.wav") MockResponse().setResponseCode(404)
                else MockResponse().setHeader("Content-Type", "audio/wav")
                .setBody(Buffer().write(wav(seconds = 30))).throttleBody(32_000, 1, TimeUnit.SECONDS)
        }
        server.start()
        AdEvents.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() {
        // The manager is a shared object, so it is released after every test, before the server
        // goes.
        PlaybackManager.release()
        server.shutdown()
    }

    @Test
    fun playActionPlaysTheStationInTheForegroundAndTheActionsControlIt() {
        val station = Station("Radio One", listOf(Source(Stream(server.url("/live.wav").toString()))))
        PlaybackManager.notificationStateProvider = object : NotificationStateProvider {
            override fun provideState(service: MediaService, currentState: NotificationState?) =
                NotificationState(messageTitle = service.title, messageText = "Morning show")
        }
        val next = Station("Radio Two", listOf(Source(Stream(server.url("/two.wav").toString()))))
        // Index 0 starts the queue on the first station, and NEXT later moves along this queue to
        // the second.
        PlaybackManager.setQueue(listOf(station, next), 0)
        PlaybackManager.addStateListener(object : StateListener {
            override fun playerEventReceived(event: PlayerEvent) { states.add(event.state) }
        })

        val controller = Robolectric.buildService(PlayerService::class.java, action("PLAY")).create().startCommand(0, 1)
        val service = controller.get()
        awaitState(PlaybackState.PLAYING)

        // takeRequest blocks until the first stream request arrives, so this also shows that the
        // service fetched the first station's stream.
        assertEquals("/live.wav", server.takeRequest().path)
        assertEquals(station, PlaybackManager.currentService)
        // The foreground notification is updated under its id with the now-playing state.
        assertEquals(NotificationState.NOTIFICATION_ID, shadowOf(service).lastForegroundNotificationId)
        val manager = service.getSystemService(NotificationManager::class.java)
        val notification = shadowOf(manager).getNotification(NotificationState.NOTIFICATION_ID)
        assertEquals("Radio One", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Morning show", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        send(controller, "PAUSE", 2)
        awaitState(PlaybackState.PAUSED)
        assertEquals(PlaybackState.PAUSED, PlaybackManager.playbackState)
        send(controller, "PLAY", 3)
        // After resuming, the stream may be buffering again before it plays, so either state
        // counts.
        awaitState(PlaybackState.PLAYING, PlaybackState.BUFFERING)
        send(controller, "NEXT", 4)
        assertEquals(next, PlaybackManager.currentService)
        // A second stream request, awaited for up to 10 seconds, shows that NEXT loaded the other
        // station.
        assertEquals("/two.wav", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
        send(controller, "STOP", 5)
        awaitState(PlaybackState.STOPPED)
        assertEquals(PlaybackState.STOPPED, PlaybackManager.playbackState)
        send(controller, "DISCONNECT", 6)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun aSourceThatFailsFallsBackToTheNextSourceOfTheService() {
        // The first source answers 404, so playback has to move on to the second.
        val station = Station("Radio One", listOf("/missing.wav", "/lq.wav").map { Source(Stream(server.url(it).toString())) })
        PlaybackManager.addStateListener(object : StateListener {
            override fun playerEventReceived(event: PlayerEvent) { states.add(event.state) }
        })
        PlaybackManager.play(station, null)
        awaitState(PlaybackState.PLAYING)
        assertEquals(station.sources[1], PlaybackManager.currentSource)
        // The first recorded request is still the failing source's, which shows it was tried
        // before the fallback.
        assertEquals("/missing.wav", server.takeRequest().path)
    }

    private fun action(name: String) =
        Intent(RuntimeEnvironment.getApplication(), PlayerService::class.java)
            .setAction(PlayerService::class.java.name + ".action." + name)

    /**
     * Each command uses a new start id, as the system gives one for each start request.
     */
    private fun send(controller: ServiceController<PlayerService>, name: String, startId: Int) {
        states.clear()
        controller.withIntent(action(name)).startCommand(0, startId)
    }

    /** Waits for the manager to report one of the states (a stream may pass through PLAYING quickly). */
    private fun awaitState(vararg wanted: PlaybackState) {
        // Polling ends as soon as any wanted state has been seen, or after 10 seconds. Each round
        // advances the main looper's clock by 10 ms and sleeps 5 ms, so the player's threads can
        // post their events.
        val end = System.currentTimeMillis() + 10_000
        while (states.none { it in wanted } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        // The message is the list of states seen, so a timeout shows where playback got to.
        assertTrue(states.toString(), states.any { it in wanted })
    }

    /** A mono 16-bit 8 kHz WAV file of silence. */
    private fun wav(seconds: Int): ByteArray {
        // Two bytes per sample at 8,000 samples a second gives 16,000 bytes per second, which is
        // 480,000 bytes for 30 seconds.
        val dataSize = 8000 * 2 * seconds
        val header = java.nio.ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts everything after its own 8-byte field: the 36 remaining header
        // bytes plus the data.
        header.put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
        // The fmt chunk is 16 bytes long: PCM format 1, one channel, 8,000 Hz, a byte rate of
        // 16,000, a block align of 2 and 16 bits per sample.
        header.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16)
        header.put("data".toByteArray()).putInt(dataSize)
        return header.array() + ByteArray(dataSize)
    }
}
