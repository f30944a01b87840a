/*
 * Checks ProgressPositionTracker, which turns a playback fraction or a target position into the ad
 * positions passed since the last call. Each position is reported once and in order until reset.
 * Progress offsets from a VAST ad's tracking events join the quartiles at their fraction of the
 * ad's duration.
 */
package adplayer

import ad.manager.VastAd
import ad.player.AdEvents.AdEventType.AdPosition
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import vast.Tracking

class ProgressPositionTrackerTest {

    @Test
    fun quartilesArePassedOnceInOrder() {
        val tracker = ProgressPositionTracker()
        // At 0.3 the start and the first quartile at 0.25 have been passed, but the midpoint at
        // 0.5 has not.
        val passed = tracker.getPassedPositions(0.3)
        assertEquals(listOf(AdPosition.Start, AdPosition.FirstQuartile), passed)
        assertEquals(listOf(Tracking.TrackingEvent.START, Tracking.TrackingEvent.FIRST_QUARTILE), passed.map { it.eventType })
        // A call that passes nothing new returns null, not an empty list.
        assertNull(tracker.getPassedPositions(0.3))
        assertNull(tracker.advanceTo(AdPosition.Start))
        // Advancing to Complete returns every remaining position up to and including it.
        assertEquals(listOf(AdPosition.Midpoint, AdPosition.ThirdQuartile, AdPosition.Complete), tracker.advanceTo(AdPosition.Complete))

        tracker.reset()
        assertEquals(listOf(AdPosition.Start), tracker.advanceTo(AdPosition.Start))
    }

    @Test
    fun progressOffsetsJoinTheQuartilesAndMatchByValue() {
        val progress = Tracking(value = "https://t.test/p", event = "progress", offset = "00:00:10")
        val ad = Proxy.newProxyInstance(VastAd::class.java.classLoader, arrayOf(VastAd::class.java)) { _, method, _ ->
            if (method.name == "getTrackingEvents") listOf(progress) else null
        } as VastAd
        val tracker = ProgressPositionTracker()
        // An offset of 10 s on a 40 s ad is 10 / 40 = 0.25, so Progress(0.25) follows
        // FirstQuartile and matches the requested position by value.
        tracker.loadProgressPositions(ad, 40.0)
        assertEquals(
            listOf(AdPosition.Start, AdPosition.FirstQuartile, AdPosition.Progress(0.25)),
            tracker.advanceTo(AdPosition.Progress(0.25)),
        )
    }
}
