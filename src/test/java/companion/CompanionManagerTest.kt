/*
 * Drives one VAST ad carrying a companion banner through AdManagerImpl and FakeAdPlayer, and
 * records what CompanionAdModel tells its view for slot 0. The model is registered before the
 * manager is prepared and played. While the ad plays the companion is shown; once the ad ends,
 * running the main looper delivers an update that clears it. The creativeView tracking ping is
 * checked at a MockWebServer bound to 127.0.0.1.
 */
package companion

import ad.manager.internal.AdManagerImpl
import ad.manager.internal.FakeAdPlayer
import ad.manager.internal.vastAd
import android.os.Looper
import com.ad.core.companion.CompanionAdProvider
import context.AppContextHolder
import java.net.InetAddress
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CompanionManagerTest {
    /**
     * Port 0 lets the system choose a free port; every URL in the XML is built from server.port.
     */
    private val server = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun companionShownFromViewUntilExposureEndsAfterCompletion() {
        AppContextHolder.init(RuntimeEnvironment.getApplication())
        val base = "http://127.0.0.1:${server.port}"
        val companion = """<Creative id="cc"><VallaNo><Companion width="300" height="250">
            <StaticResource creativeType="image/png">$base/c.png</StaticResource>
            <CompanionClickThrough>$base/go</CompanionClickThrough>
            <TrackingEvents><Tracking event="creativeView">$base/a1/companionView</Tracking></TrackingEvents>
            </Companion></VallaNo></Creative>"""
        val shown = mutableListOf<String>()
        val model = CompanionAdModel(0)
        val view = object : CompanionView.CompanionViewListener {
            override fun onCompanionUpdated(slotIndex: Int, isNewAd: Boolean, description: String?, companion: CompanionAdProvider?, clickThrough: String?, width: Int?, height: Int?) {
                // Each update is flattened to description, companion type, last path segment of
                // the click-through and width, so a cleared slot reads as four nulls.
                shown += "$description $companion ${clickThrough?.substringAfterLast('/')} $width"
            }
            override fun onLoading(slotIndex: Int) {}
        }
        model.setListener(view)
        model.register()

        val manager = AdManagerImpl()
        manager.vastAds = listOf(vastAd("a1", base, companion))
        val player = FakeAdPlayer()
        manager.prepare(player)
        manager.play()
        player.each { it.onPlay() }
        model.onCreativeViewed()
        player.each { it.onEnded() }
        // Right after onEnded only the showing update has arrived: the resource URL, STATIC, "go"
        // and width 300, all taken from the companion XML above.
        assertEquals(listOf("$base/c.png STATIC go 300"), shown)
        // Idling the main looper runs the posted work that sends the all-null update.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("null null null null", shown.last())

        // takeRequest returns null after five seconds with nothing queued, which ends the
        // sequence; any stops as soon as the tracking path is found.
        val paths = generateSequence { server.takeRequest(5, TimeUnit.SECONDS)?.path }
        assertEquals(true, paths.any { it == "/a1/companionView" })
    }
}
