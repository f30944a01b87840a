package adplayer

import ad.player.AdEvents.AdEventType.AdPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import vast.Tracking

class ProgressPositionTrackerTest {

    @Test
    fun quartilesArePassedOnceInOrder() {
        val tracker = ProgressPositionTracker()
        val passed = tracker.getPassedPositions(0.3)
        assertEquals(listOf(AdPosition.Start, AdPosition.FirstQuartile), passed)
        assertEquals(listOf(Tracking.TrackingEvent.START, Tracking.TrackingEvent.FIRST_QUARTILE), passed.map { it.eventType })
        assertNull(tracker.getPassedPositions(0.3))
        assertNull(tracker.advanceTo(AdPosition.Start))
        assertEquals(listOf(AdPosition.Midpoint, AdPosition.ThirdQuartile, AdPosition.Complete), tracker.advanceTo(AdPosition.Complete))

        tracker.reset()
        assertEquals(listOf(AdPosition.Start), tracker.advanceTo(AdPosition.Start))
    }
}
