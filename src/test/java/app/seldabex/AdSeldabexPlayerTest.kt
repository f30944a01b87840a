/*
 * Tests AdSeldabexPlayer over a fake stream player. With an empty player id, startPlayback is held
 * back until setSource supplies a URL. The URLs handed on get the bundle id from extraData and the
 * consent string appended as query parameters. A reset, a new source and play then show up as
 * stop, the new URL and prepare. Stream events fed back through the fake's state listeners must
 * reach AdPlayer listeners as start, pause, resume, error with its message, and complete. A second
 * test feeds a metadata title whose Base64 piece yields an ad id while its other piece is skipped.
 */
package app.seldabex

import ad.player.AdPlayer
import android.os.Bundle
import android.util.Base64
import consent.ConsentInfo
import media.SourceTypes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import playback.BasePlayer
import playback.MediaService
import playback.MediaSource
import playback.PlaybackState
import playback.PlayerEvent
import playback.PlayerFactory
import playback.PlayerListener
import playback.StateListener

@RunWith(RobolectricTestRunner::class)
class AdSeldabexPlayerTest {

    /** The underlying stream player: keeps the URLs it is asked to play, its prepare and stop calls and its state listeners. */
    private class StreamPlayer : BasePlayer<AdSeldabexConfig, PlayerListener>() {
        val played = mutableListOf<String?>()
        val stateListeners = mutableListOf<StateListener>()
        /**
         * Builds each event with this player as its source and hands it to every registered
         * listener in turn, synchronously.
         */
        fun send(type: PlayerEvent.Type, state: PlayerEvent.State, data: Bundle? = null) =
            stateListeners.forEach { it.playerEventReceived(PlayerEvent(this, type, state, null, data)) }
        override fun setConfig(config: AdSeldabexConfig) {}
        /**
         * Fixed values; only the calls recorded in played and the registered listeners matter to
         * these tests.
         */
        override val playbackState: PlaybackState = PlayerEvent.State.UNKNOWN
        override val positionMs = 0L
        override val startTimeMs = 0L
        override val durationMs = 0L
        override val bufferedDurationMs = 0L
        override val playbackSpeed = 1f
        override val bearer: PlayerListener? = null
        override val bufferProgress = 0
        /**
         * Records only the bearer's URL, so played reads as a call log of URLs mixed with the
         * prepare and stop markers.
         */
        override fun play(bearer: PlayerListener, source: MediaSource, service: MediaService, startPositionMs: Long) {
            played.add(bearer.mediaUrl)
        }
        override fun prepare() { played.add("prepare") }
        override fun pause() {}
        override fun stop() { played.add("stop") }
        override fun seekTo(positionMs: Long) {}
        override fun isPlaying() = false
        override fun release() {}
        override fun addStateListener(listener: StateListener) { stateListeners.add(listener) }
        override fun removeStateListener(listener: StateListener) { stateListeners.remove(listener) }
        override fun getVolume() = 1f
        override fun setMute(mute: Boolean) {}
    }

    /**
     * Only the id is set; the tests need no sources or player factory.
     */
    private val service = object : MediaService {
        override val id: String? = "station"
        override val title: String? = null
        override val sources: List<MediaSource> = emptyList()
        override val playerFactory: PlayerFactory? = null
    }

    @Test
    fun parkedPlayIsReleasedBySetSourceAndEventsReachAdListeners() {
        val stream = StreamPlayer()
        // An empty player id keeps the play call parked until setSource gives the URL
        val player = AdSeldabexPlayer(AdSeldabexConfig(
            installationId = "i", playerId = "", player = stream, container = null,
            extraData = "com.app", consent = ConsentInfo("CS")
        ))
        // Nothing reaches the stream yet, because the player id is empty.
        player.startPlayback(AdSeldabexBearer("http://127.0.0.1/live", "audio/aac"), SourceTypes.Default(), service, 0)
        assertEquals(emptyList<String?>(), stream.played)

        // The parked play now goes out with this URL; its existing query means the extra
        // parameters are joined with an ampersand.
        player.setSource("http://127.0.0.1/live?listenerId=L")
        // A skip in the stream: reset, the new source with the skip parameter, play
        player.reset()
        player.setSource("http://127.0.0.1/live?skipAd=a1")
        player.play()
        // Expected order: the released parked play, stop from reset, the skip source with the same
        // two parameters, then prepare from play.
        assertEquals(
            listOf("http://127.0.0.1/live?listenerId=L&aw_0_req.bundleId=com.app&aw_0_req.userConsentV2=CS", "stop",
                "http://127.0.0.1/live?skipAd=a1&aw_0_req.bundleId=com.app&aw_0_req.userConsentV2=CS", "prepare"),
            stream.played
        )

        val calls = mutableListOf<String>()
        player.addListener(object : AdPlayer.PlayerListener {
            override fun onStart() { calls.add("start") }
            override fun onPause() { calls.add("pause") }
            override fun onResume() { calls.add("resume") }
            override fun onComplete() { calls.add("complete") }
            override fun onError(error: String) { calls.add("error $error") }
        })
        // A first PLAYING maps to start, and PLAYING after PAUSED maps to resume.
        stream.send(PlayerEvent.Type.PLAYBACK, PlayerEvent.State.PLAYING)
        stream.send(PlayerEvent.Type.PLAYBACK, PlayerEvent.State.PAUSED)
        stream.send(PlayerEvent.Type.PLAYBACK, PlayerEvent.State.PLAYING)
        // The text handed to onError is taken from the error_message entry.
        stream.send(PlayerEvent.Type.ERROR, PlayerEvent.State.UNKNOWN, Bundle().apply { putString("error_message", "gone") })
        stream.send(PlayerEvent.Type.COMPLETE, PlayerEvent.State.STOPPED)
        assertEquals(listOf("start", "pause", "resume", "error gone", "complete"), calls)
    }

    @Test
    fun metadataPieceThatIsNotBase64IsSkipped() {
        val stream = StreamPlayer()
        // No extraData is given and consent is null; this test looks only at metadata.
        val player = AdSeldabexPlayer(AdSeldabexConfig(
            installationId = "i", playerId = "p", player = stream, container = null, consent = null
        ))
        val adIds = mutableListOf<String?>()
        player.addPlayerListener(object : StateListener {
            override fun playerEventReceived(event: PlayerEvent) {
                event.data?.getBundle("metadata")?.let { adIds.add(it.getString("adId")) }
            }
        })
        // NO_WRAP leaves no line break in the piece, which sits inside a comma-separated title.
        val piece = Base64.encodeToString("adId=A1".toByteArray(), Base64.NO_WRAP)
        // The title holds the encoded piece after the adwData key, then a trailing x that the test
        // expects to be skipped; only the first piece may produce an adId.
        stream.send(PlayerEvent.Type.METADATA, PlayerEvent.State.UNKNOWN,
            Bundle().apply { putString("metadata_title", "adwData=$piece,x") })
        assertEquals(listOf("A1"), adIds)
    }
}
