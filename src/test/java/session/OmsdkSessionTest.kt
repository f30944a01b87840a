/*
 * Runs OmsdkSession through an audio ad and a video ad, and checks its work through two things:
 * the log lines it writes under the OMSDK tag, and SessionRegistry's active set. The audio test
 * calls init, activate and onManagerCreated before startSession, and expects the session to be
 * registered between start and end. Posted work is flushed with ShadowLooper.idleMainLooper before
 * logs or the registry are read.
 */
package session

import android.app.Activity
import app.measurement.SessionRegistry
import com.ad.core.video.AdVideoState
import com.ad.core.video.AdVideoView
import cylalix.common.CylalixTestParams
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import vast.Ad
import vast.JavaScriptResource
import vast.Verification

@RunWith(RobolectricTestRunner::class)
class OmsdkSessionTest {

    @Test
    fun audioAdIsMeasuredFromStartToEnd() {
        val session = OmsdkSession(RuntimeEnvironment.getApplication())
        session.init()
        session.activate()
        session.onManagerCreated()
        val verification = Verification(listOf(JavaScriptResource(value = "https://verify.example/omid.js")))
        // A verification whose script URL is malformed is left out of the session
        val broken = Verification(listOf(JavaScriptResource(value = "not a url")), vendor = "broken")

        // The 5.0 passed here shows in the log as skippable=true and skipOffset=5.0, 30.0 and 0.8
        // reappear as the media start arguments, and only the well-formed verification URL reaches
        // createAdSession.
        session.startSession(listOf(verification, broken), Ad.AdType.AUDIO, "ad-1", 5.0, 30.0, 0.8f, CylalixTestParams(), null)
        assertEquals(listOf(session), SessionRegistry.getInstance().active.toList())
        session.firstQuartile()
        session.endSession()
        // Idling first lets anything endSession posted run before the registry and logs are read.
        ShadowLooper.idleMainLooper()

        assertEquals(emptyList<AdSession>(), SessionRegistry.getInstance().active.toList())
        // The whole OMSDK log is compared, so any extra or reordered call breaks it; impression
        // must come after loaded and before media start.
        assertEquals(
            listOf(
                "createAdSession AUDIO [https://verify.example/omid.js]", "start AUDIO",
                "loaded VastProperties(skippable=true, skipOffset=5.0, autoPlay=true, position=STANDALONE)",
                "impressionOccurred", "media start 30.0 0.8", "media firstQuartile", "finish"
            ),
            ShadowLog.getLogsForTag("OMSDK").map { it.msg }
        )
    }

    @Test
    fun videoAdFollowsItsVideoViewStatesAndClicks() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val videoView = AdVideoView(activity).apply { id = 7 }
        activity.setContentView(videoView)
        val session = OmsdkSession(activity)
        session.init()
        // No verifications and a null skip offset are passed here, and the video view is handed to
        // the session.
        session.startSession(emptyList(), Ad.AdType.VIDEO, "ad-2", null, 15.0, 1f, CylalixTestParams(), videoView)
        ShadowLooper.idleMainLooper()
        // The state change and the click are made on the view alone, with no call on the session,
        // yet both are reported.
        videoView.state = AdVideoState.FULLSCREEN
        videoView.performClick()
        ShadowLooper.idleMainLooper()

        val logs = ShadowLog.getLogsForTag("OMSDK").map { it.msg }
        // Only start, playerStateChange and adUserInteraction lines are kept; any other log lines
        // for this ad are ignored.
        assertEquals(listOf("start VIDEO", "media playerStateChange FULLSCREEN", "media adUserInteraction CLICK"),
            logs.filter { it.startsWith("start") || it.startsWith("media p") || it.startsWith("media ad") })
        session.endSession()
    }
}
