/*
 * Checks two trackers by the log lines their calls leave: ComScoreTracker's UX activity
 * notifications and AdobeTracker's split of page views and other events. calls keeps only the
 * messages under one tag that start with a given prefix, so other lines written under the same tag
 * are ignored.
 */
package tracking

import adobe.AdobeConfig
import adobe.AdobeContextHolder
import adobe.AdobeTracker
import comscore.ComScoreConfig
import comscore.ComScoreTracker
import comscore.ContextHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class TrackersTest {

    private fun calls(tag: String, prefix: String) =
        ShadowLog.getLogsForTag(tag).map { it.msg }.filter { it.startsWith(prefix) }

    @Test
    fun comScoreReportsUxActivityOfItsEvents() {
        // Two anonymous event types that only the config lists, one as active and one as inactive.
        val play = object : TrackingEvent.EventType {}
        val idle = object : TrackingEvent.EventType {}
        ContextHolder.init(RuntimeEnvironment.getApplication())
        val tracker = ComScoreTracker()
        tracker.setConfig(ComScoreConfig("1234", uxActiveEvents = listOf(play), uxInActiveEvents = listOf(idle)))

        tracker.trackEvent("start", TrackingEvent.CommonEvent.STREAM_START, HashMap(), HashMap())
        tracker.trackEvent("play", play, HashMap(), HashMap())
        tracker.trackEvent("stop", TrackingEvent.CommonEvent.PODCAST_STOP, HashMap(), HashMap())
        tracker.trackEvent("idle", idle, HashMap(), HashMap())
        tracker.trackEvent("view", TrackingEvent.CommonEvent.PAGE_VIEW, HashMap(), HashMap())

        // Five events give four notifications: STREAM_START and play count as active, PODCAST_STOP
        // and idle as inactive, and PAGE_VIEW adds none.
        assertEquals(listOf("notifyUxActive", "notifyUxActive", "notifyUxInactive", "notifyUxInactive"), calls("comScore", "notifyUx"))
    }

    @Test
    fun adobeSendsPageViewsAsStatesAndOtherEventsAsActions() {
        AdobeContextHolder.init(RuntimeEnvironment.getApplication())
        val tracker = AdobeTracker()
        tracker.setConfig(AdobeConfig.instance)
        val params = hashMapOf("station" to "jazz")

        // A page view is sent as a state named by its SCREEN_NAME param, with the extra params
        // attached.
        tracker.trackEvent("home", TrackingEvent.CommonEvent.PAGE_VIEW, hashMapOf<TrackingEvent.Param, String>(TrackingEvent.CommonParam.SCREEN_NAME to "Home"), params)
        // With no SCREEN_NAME the page view leaves no track line at all, as the two-entry expected
        // list shows.
        tracker.trackEvent("unnamed", TrackingEvent.CommonEvent.PAGE_VIEW, HashMap(), params)
        // Other events become an action named by the first argument, "play", not by the event
        // type.
        tracker.trackEvent("play", TrackingEvent.CommonEvent.STREAM_START, HashMap(), params)

        assertEquals(listOf("trackState Home {station=jazz}", "trackAction play {station=jazz}"), calls("ADBMobile", "track"))
    }
}
