/*
 * Drives InternalAdPlayer by calling its ExoPlayer listener methods directly with hand-built event
 * times and load infos, and records every PlayerListener callback as a short string in heard. Each
 * test compares the whole list, or a filtered part of it, with an expected sequence. The tests
 * cover load states and stream metadata for a single source, and the asset indexes reported for
 * queued sources after a failure or a reset. They also cover a skip at the end of a queued source
 * served from a local server, and the raw track behind a silent voice ad.
 */
package adplayer

import ad.player.AdPlayer
import android.net.Uri
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.upstream.DataSpec
import ad.media.mediafile.SilenceAdMediaFile
import context.AppContextHolder
import android.os.Looper
import java.io.IOException
import java.net.InetAddress
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drives the ExoPlayer callbacks of InternalAdPlayer and checks what its listener hears. */
@RunWith(RobolectricTestRunner::class)
class InternalAdPlayerTest {
    /**
     * Assertions compare this list exactly, so each callback appends exactly one entry, in call
     * order.
     */
    private val heard = mutableListOf<String>()
    private val listener = object : AdPlayer.PlayerListener {
        override fun onPlay() { heard += "play" }
        override fun onPause() { heard += "pause" }
        override fun onResume() { heard += "resume" }
        override fun onEnded() { heard += "ended" }
        // Only the text after the last slash is kept, so an error for the a0.mp3 URL reads "error
        // a0.mp3 with 404".
        override fun onError(error: String) { heard += "error " + error.substringAfterLast('/') }
        override fun onLoading(index: Int?) { heard += "loading $index" }
        override fun onLoadingFinished(index: Int?) { heard += "loaded $index" }
        override fun onMetadata(metadataList: List<AdPlayer.MetadataItem>) { heard += metadataList.toString() }
        override fun onTrackChanged(index: Int) { heard += "track $index" }
        override fun onSeekToTrackEnd(index: Int) { heard += "skipped $index" }
    }
    private lateinit var player: InternalAdPlayer

    /**
     * Builds an event time on empty timelines where the window index is the only value the tests
     * vary.
     */
    private fun time(window: Int) = AnalyticsListener.EventTime(0, Timeline.EMPTY, window, null, 0, Timeline.EMPTY, window, null, 0, 0)
    /**
     * Builds a load info whose data spec and URI are both the given URL, with all times and byte
     * counts zero.
     */
    private fun load(url: String) = LoadEventInfo(0, DataSpec(Uri.parse(url)), Uri.parse(url), emptyMap(), 0, 0, 0)

    @Before
    fun setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        player = InternalAdPlayer()
        // Caching is switched off before any source is set or queued.
        player.setCacheEnabled(false)
        player.addListener(listener)
    }

    @Test
    fun singleSourceReportsLoadStatesAndStreamMetadata() {
        val url = "http://127.0.0.1:9/ad.mp3"
        player.setSource(url)
        // A source set through setSource is not queued, so its loading callbacks carry a null
        // index.
        player.onLoadStarted(time(0), load(url), MediaLoadData(1))
        player.onLoadCompleted(time(0), load(url), MediaLoadData(1))
        // 2 and 3 are ExoPlayer's buffering and ready states. Ready with playWhenReady true gives
        // "play", then false gives "pause", and true again gives "resume".
        player.onPlayerStateChanged(true, 2)
        player.onPlayerStateChanged(true, 3)
        player.onPlayerStateChanged(false, 3)
        player.onPlayerStateChanged(true, 3)
        // The ICY title becomes a title item, and the TXXX frame yields its value and its
        // description as two items, value first.
        player.onMetadata(Metadata(IcyInfo(ByteArray(0), "Song", null), TextInformationFrame("TXXX", "adId", "42")))
        // State 4 is ExoPlayer's ended state, which gives "ended" and leaves the player FINISHED.
        player.onPlayerStateChanged(false, 4)

        assertEquals(
            listOf("loading null", "loaded null", "play", "pause", "resume",
                "[MetadataItem(key=title, value=Song), MetadataItem(key=value, value=42), MetadataItem(key=description, value=adId)]",
                "ended"),
            heard
        )
        assertEquals(AdPlayer.PlayerState.FINISHED, player.state)
    }

    @Test
    fun queuedSourcesKeepTheirIndexAfterAFailedSource() {
        player.setEnqueueEnabled(true)
        val urls = listOf("http://127.0.0.1:9/a0.mp3", "http://127.0.0.1:9/a1.mp3", "http://127.0.0.1:9/a2.mp3")
        urls.forEachIndexed { i, url -> player.enqueue(url, i) }
        // The failed a0 load reports only an error and no loading entry.
        player.onLoadError(time(0), load(urls[0]), MediaLoadData(1), IOException("404"), false)
        player.onLoadStarted(time(0), load(urls[1]), MediaLoadData(1))
        // The cancelled load of a2 adds nothing to heard.
        player.onLoadCanceled(time(1), load(urls[2]), MediaLoadData(1))
        // Window 1 is a2 here because a0 was dropped after its error, yet the listener hears index
        // 2, the index given to enqueue.
        player.onLoadStarted(time(1), load(urls[2]), MediaLoadData(1))
        player.onLoadCompleted(time(1), load(urls[2]), MediaLoadData(1))

        assertEquals(listOf("error a0.mp3 with 404", "loading 1", "loading 2", "loaded 2"), heard)
    }

    @Test
    fun sourcesQueuedAfterAFailedSourceOrAResetKeepTheirIndex() {
        player.setEnqueueEnabled(true)
        val urls = listOf("http://127.0.0.1:9/a0.mp3", "http://127.0.0.1:9/a1.mp3", "http://127.0.0.1:9/b0.mp3")
        player.enqueue(urls[0], 0)
        player.onLoadStarted(time(0), load(urls[0]), MediaLoadData(1))
        player.onLoadError(time(0), load(urls[0]), MediaLoadData(1), IOException("404"), false)
        // Appended after the dropped source: it is the player's window 0, asset 1
        player.enqueue(urls[1], 1)
        player.onLoadStarted(time(0), load(urls[1]), MediaLoadData(1))
        player.onPlayerStateChanged(true, 3)
        // After the reset, a newly queued source counts from window 0 again, and b0 is reported
        // with its own enqueue index 0.
        player.reset()
        player.enqueue(urls[2], 0)
        player.onLoadStarted(time(0), load(urls[2]), MediaLoadData(1))

        // "loaded 1" and "play" both come from the ready state while a1 is the loading source.
        assertEquals(listOf("loading 0", "error a0.mp3 with 404", "loading 1", "loaded 1", "play", "loading 0"), heard)
    }

    @Test
    fun skipAtTheEndOfAQueuedSourceMovesOneTrack() {
        // The same WAV body is served for every path, so all three queued sources have real audio
        // to load.
        val wav = javaClass.getResource("/one_second.wav")!!.readBytes()
        val server = MockWebServer().apply { dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(Buffer().write(wav))
        } }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        player.setEnqueueEnabled(true)
        listOf("a0", "a1", "a2").forEachIndexed { i, id -> player.enqueue(server.url("/$id.wav").toString(), i) }
        val end = System.currentTimeMillis() + 10_000
        // Loading is real here, so the main looper is idled until asset 0 has reported loaded, or
        // until 10 s pass.
        while ("loaded 0" !in heard && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // A skip, then the transition at the end of a0 that the player had not yet reported
        player.skipAd()
        player.onPositionDiscontinuity(0)
        server.shutdown()

        // The skip reports "skipped 0", and the discontinuity that follows moves only one track,
        // to 1, not two.
        assertEquals(listOf("skipped 0", "track 1"), heard.filter { it.startsWith("track") || it.startsWith("skipped") })
        assertEquals(null, player.duration)
    }

    @Test
    fun silentVoiceAdPlaysTheBundledRawTrack() {
        // Built with only an id and otherwise empty values, the silence ad still reports a 30 s
        // duration.
        val ad = SilenceAdMediaFile("m1", null, null, null, null, false, emptyList())
        assertEquals(30.0, ad.duration!!, 0.0)
        val uri = Uri.parse(ad.creativeUrl)
        // The creative URL uses the rawresource scheme, and its last path segment is the resource
        // id, parsed as an Int below.
        assertEquals("rawresource", uri.scheme)
        val header = ByteArray(4)
        RuntimeEnvironment.getApplication().resources.openRawResource(uri.lastPathSegment!!.toInt()).use { it.read(header) }
        // The first four bytes must read "OggS", the header that opens an Ogg stream.
        assertEquals("OggS", String(header))
    }
}
