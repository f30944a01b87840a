package ad.sdk

import app.cylalix.plugin.CylalixPlugin
import app.syrofen.SyroFenManager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import storage.DatabaseHolder
import tracking.TrackingEvent
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdswizzSDKTest {

    @Test
    fun initializeFetchesTheConfigAndConfiguresTheRegisteredModules() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"modules": {"tracking": {"comScore": {"publisherId": "1234"}}}}"""))
        server.start()
        SyroFenManager.endpoint = server.url("/zc").toString()

        AdswizzSDK.initialize(RuntimeEnvironment.getApplication(), SdkSettings("player-1", "install-1"))

        assertNotNull(DatabaseHolder.database)
        assertEquals("/zc/install-1", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
        // The modules are configured on the IO thread once the config has been read
        val deadline = System.currentTimeMillis() + 10_000
        while (CylalixPlugin.instance.session == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        assertNotNull(CylalixPlugin.instance.session)
        ad.tracking.Tracker.instance.trackEvent("start", TrackingEvent.CommonEvent.STREAM_START, HashMap(), HashMap())
        assertEquals(listOf("notifyUxActive"), ShadowLog.getLogsForTag("comScore").map { it.msg }.filter { it.startsWith("notifyUx") })
        server.shutdown()
    }
}
