/*
 * Checks that an AdVideoView, found by its id, is driven by the ad manager while an ad plays. The
 * view gets a hand-built SurfaceHolder so that it already has a surface when the manager binds it.
 * The manager then prepares and plays one VAST ad on a FakeAdPlayer, and the test replays player
 * callbacks, expands the view and clicks it. The player's recorded calls show the display modes
 * and the surface it received, and the mock server must get the click and player-expand tracking
 * requests.
 */
package ad.video

import ad.manager.internal.AdManagerImpl
import ad.manager.internal.FakeAdPlayer
import ad.manager.internal.vastAd
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.os.Looper
import android.view.Surface
import android.view.SurfaceHolder
import com.ad.core.video.AdVideoState
import com.ad.core.video.AdVideoView
import context.AppContextHolder
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AdVideoManagerTest {
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun videoViewIsBoundToThePlayingAdsPlayer() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AppContextHolder.init(activity.application)
        val base = "http://127.0.0.1:${server.port}"
        val view = AdVideoView(activity)
        // The id must equal the videoViewId set on the manager below, because that is how the
        // manager finds this view.
        view.id = 7
        activity.setContentView(view)
        // A SurfaceTexture with texture name 0 gives a real Surface, which the stub holder returns
        // from getSurface.
        val surface = Surface(SurfaceTexture(0))
        view.surfaceCreated(object : SurfaceHolder {
            override fun getSurface() = surface
            override fun addCallback(callback: SurfaceHolder.Callback?) {}
            override fun removeCallback(callback: SurfaceHolder.Callback?) {}
            override fun isCreating() = false
            override fun setType(type: Int) {}
            override fun setFixedSize(width: Int, height: Int) {}
            override fun setSizeFromLayout() {}
            override fun setFormat(format: Int) {}
            override fun setKeepScreenOn(screenOn: Boolean) {}
            override fun lockCanvas(): Canvas? = null
            override fun lockCanvas(dirty: Rect?): Canvas? = null
            override fun unlockCanvasAndPost(canvas: Canvas?) {}
            override fun getSurfaceFrame() = Rect()
        })

        val manager = AdManagerImpl()
        manager.videoViewId = 7
        manager.vastAds = listOf(vastAd("a1", base))
        val player = FakeAdPlayer()
        manager.prepare(player)
        manager.play()
        player.each { it.onPlay() }
        // Setting EXPANDED before the click makes the player record "displayMode EXPANDED" and
        // makes the server receive a playerExpand request.
        view.state = AdVideoState.EXPANDED
        view.performClick()
        // The click starts an activity whose data is the ad's landing URL under the server's base.
        assertEquals("$base/a1/landing", shadowOf(activity).nextStartedActivity?.dataString)
        player.each { it.onEnded() }

        assertEquals(
            listOf("displayMode NORMAL", "setSource a1.mp3", "play", "setSurface", "displayMode EXPANDED", "reset"),
            player.calls
        )
        // Idling the main looper lets queued tracking requests go out before the server is read.
        shadowOf(Looper.getMainLooper()).idle()
        // Up to 10 requests are taken, each with a 5 s wait, and the sequence stops at the first
        // timeout. Sorting the filtered paths makes the arrival order of the two requests
        // irrelevant.
        val paths = generateSequence { server.takeRequest(5, TimeUnit.SECONDS)?.path }.take(10).toList()
        assertEquals(listOf("/a1/click", "/a1/playerExpand"), paths.filter { it.endsWith("click") || it.endsWith("Expand") }.sorted())
    }
}
