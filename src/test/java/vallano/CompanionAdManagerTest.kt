/*
 * Drives CompanionAdManager and AdBreakManager through fake players under Robolectric and checks
 * what an ad break causes: the events reported, the URL the stream is switched to, and when the
 * break ends. StreamPlayer records every source it is given and passes metadata and playback
 * callbacks to the listeners the manager registered on it, so each test steers the manager only
 * through the player. Ad events reach the test through the TrackerData listener list. Time moves
 * only when the main looper's shadow is idled, so break clocks advance deterministically.
 */
package vallano

import ad.manager.AdEvent
import ad.manager.AdEventListener
import ad.manager.AdManager
import ad.manager.TrackerData
import ad.manager.VastAd
import ad.manager.internal.EventLog
import ad.manager.internal.FakeAdPlayer
import ad.manager.internal.vastAd
import ad.player.AdEvents.AdEventType
import ad.player.AdEvents.AdEventType.CommonEventTypes
import ad.player.AdPlayer
import admodel.ControlType
import admodel.StatusFlag
import ad.streaming.AdBreakManager
import ads.streaming.AdManagerStreamingSettings
import android.os.Looper
import android.util.Base64
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompanionAdManagerTest {

    /** The stream's player: keeps the sources it is given and hands metadata to its listeners. */
    private class StreamPlayer : AdPlayer {
        /**
         * Every URL passed to setSource, in call order; the tests read the last entry to see where
         * the stream was last pointed.
         */
        val sources = mutableListOf<String>()
        private val listeners = mutableListOf<AdPlayer.PlayerListener>()
        /**
         * Returned by getState; the tests change it before firing onPause, onResume or onEnded so
         * that a listener reading the state sees one matching the callback.
         */
        var playerState = AdPlayer.PlayerState.PLAYING
        /**
         * Calls each listener on a copy of the list, so a listener that adds or removes listeners
         * during its callback cannot cause a ConcurrentModificationException.
         */
        fun each(event: (AdPlayer.PlayerListener) -> Unit) = listeners.toList().forEach(event)
        fun metadata(value: String) =
            listeners.toList().forEach { it.onMetadata(listOf(AdPlayer.MetadataItem("title", value))) }
        override fun getControls() = emptyList<ControlType>()
        override fun getDuration(): Double? = null
        override fun getVersion() = "1"
        override fun getState() = playerState
        override fun getStatusFlags() = emptyList<StatusFlag>()
        override fun getName() = "stream"
        override fun getPosition() = 0.0
        override fun isReady() = true
        override fun isCacheEnabled() = false
        override fun play() {}
        override fun pause() {}
        override fun reset() {}
        override fun skipAd() {}
        override fun setSource(creativeUrlString: String) { sources.add(creativeUrlString) }
        override fun addListener(listener: AdPlayer.PlayerListener) { listeners.add(listener) }
        override fun removeListener(listener: AdPlayer.PlayerListener) { listeners.remove(listener) }
        override fun setEnqueueEnabled(enqueueEnabled: Boolean) {}
        override fun setCacheEnabled(cacheEnabled: Boolean) {}
        override fun getVolume() = 1f
    }

    private val events = mutableListOf<AdEventType>()
    private val eventListener = object : AdEventListener {
        override fun onAdEvent(event: AdEvent) { events.add(event.type) }
        override fun onAdManager(adBaseManagerForModules: AdManager) {}
    }

    /**
     * TrackerData is reached without an instance, so its listeners outlive one test; removing this
     * one keeps later tests from recording into it.
     */
    @After
    fun tearDown() = TrackerData.removeListener(eventListener)

    /**
     * Encodes the text's UTF-8 bytes, Kotlin's default for toByteArray, with NO_WRAP so no line
     * break ends the token; each adwData field is one such token.
     */
    private fun b64(text: String) = Base64.encodeToString(text.toByteArray(), Base64.NO_WRAP)

    /**
     * Opens the live URL on a manager built with enqueueing off; the skip URLs the tests expect
     * are this URL with &skipAd=<ad id> appended.
     */
    private fun startStream(): Pair<StreamPlayer, CompanionAdManager> {
        val player = StreamPlayer()
        val manager = CompanionAdManager(
            AdManagerStreamingSettings.Builder().setAdPlayerInstance(player).setEnqueueEnabled(false).build()
        )
        manager.openCompanionUrl("http://127.0.0.1/live?listenerId=L")
        return player to manager
    }

    @Test
    fun breakFromChunkedMetadataStartsAdAndSkipSwitchesStream() {
        TrackerData.addListener(eventListener)
        val (player, manager) = startStream()
        assertEquals(listOf("http://127.0.0.1/live?listenerId=L"), player.sources)

        // The break comes in two chunks; the first ends with a comma, so it waits for the second
        player.metadata("adwData='${b64("duration=30000")},${b64("adId=AD1")},'")
        assertNull(manager.currentAdBreak)
        player.metadata("adwData='${b64("czid=Z9")}'")

        val adBreak = manager.currentAdBreak
        assertNotNull(adBreak)
        assertEquals("AD1", adBreak!!.ads.single().id)
        // Attached is left out and only common event types are kept, so the assertion checks the
        // lifecycle order Requested, Loaded, Starting, ViewEvent.
        val started = events.filter { it is CommonEventTypes && it != CommonEventTypes.Attached }
        assertEquals(
            listOf(CommonEventTypes.Requested, CommonEventTypes.Loaded, CommonEventTypes.Starting, CommonEventTypes.ViewEvent),
            started.take(4)
        )

        // Skipping ends the break and re-points the stream with the ad id as the skip parameter
        adBreak.skipAd()
        assertNull(manager.currentAdBreak)
        assertTrue(events.contains(CommonEventTypes.CompletedEvent))
        // The query already holds listenerId=L, so the skip parameter is joined with an ampersand,
        // giving ...&skipAd=AD1.
        assertEquals("http://127.0.0.1/live?listenerId=L&skipAd=AD1", player.sources.last())
    }

    @Test
    fun skipOfDirectlyPlayedAdSwitchesStreamWithPendingAdId() {
        val (player, manager) = startStream()
        // Unquoted and without a trailing comma, this metadata forms a complete break on its own.
        player.metadata("adwData=${b64("duration=30000")},${b64("adId=AD3")}")
        val adBreak = manager.currentAdBreak!!
        // A directly played ad pauses the manager; its skip event carries no ad
        assertTrue(manager.playAd(object : VastAd by adBreak.ads.single() {
            override fun getCreativeUrl() = "http://127.0.0.1/ad.mp3"
        }))
        // The Skipped event names the break but a null ad; the stream still switches, using the id
        // AD3 taken from the metadata.
        TrackerData.onAdManagerEvent(adBreak, AdEvent(CommonEventTypes.Skipped, adBreak, null))
        assertNull(manager.currentAdBreak)
        assertEquals("http://127.0.0.1/live?listenerId=L&skipAd=AD3", player.sources.last())
    }

    @Test
    fun reattachedBreakTimesAndReportsOnlyItsNewAdAndAnEndedAdIsNotInterrupted() {
        val player = FakeAdPlayer()
        val log = EventLog()
        val adBreak = AdBreakManager().apply { addListener(log) }
        adBreak.attachPlayer(player)
        adBreak.startAd(vastAd("AD1", "http://127.0.0.1:9"), 30.0, null, false)
        // The player's position follows the clock
        for (second in 1..10) {
            player.positionSeconds = second.toDouble()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        adBreak.attachPlayer(player)
        adBreak.startAd(vastAd("AD2", "http://127.0.0.1:9"), 30.0, null, false)
        player.positionSeconds = 11.0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // AD2 plays to its end
        player.playerState = AdPlayer.PlayerState.FINISHED
        player.each { it.onEnded() }
        shadowOf(Looper.getMainLooper()).idle()

        // Everything up to and including the last Attached entry is dropped, leaving only AD2's
        // events: its lifecycle once, ending in CompletedEvent with nothing after it.
        assertEquals(
            listOf("Requested AD2", "Loaded AD2", "Starting AD2", "Start AD2", "ViewEvent AD2", "CompletedEvent AD2"),
            log.events.drop(log.events.lastIndexOf("Attached") + 1)
        )
    }

    @Test
    fun breakEndsWhenItsDurationHasPlayed() {
        val (player, manager) = startStream()
        // duration=30000 is a 30 s break: it is still there after 29 s and gone after 31 s.
        player.metadata("adwData=${b64("duration=30000")},${b64("adId=AD2")}")
        assertNotNull(manager.currentAdBreak)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29))
        assertNotNull(manager.currentAdBreak)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(manager.currentAdBreak)

        // A pause stops the break's clock: after a long pause, 20 of its 30 s are still to play
        player.metadata("adwData=${b64("duration=30000")},${b64("adId=AD4")}")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        player.playerState = AdPlayer.PlayerState.PAUSED
        player.each { it.onPause() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        player.playerState = AdPlayer.PlayerState.PLAYING
        player.each { it.onResume() }
        // 10 s before the pause plus these 19 s make 29 s played, one short of 30, so the break
        // stays; two more seconds pass its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19))
        assertNotNull(manager.currentAdBreak)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(manager.currentAdBreak)
    }
}
