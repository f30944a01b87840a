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
        // The modules are configured on the IO thread once the config has been read; the tracking
        // module, registered last, then sends a stream start to comScore as "UX active"
        val deadline = System.currentTimeMillis() + 10_000
        var uxLogs = emptyList<String>()
        while (uxLogs.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ad.tracking.Tracker.instance.trackEvent("start", TrackingEvent.CommonEvent.STREAM_START, HashMap(), HashMap())
            uxLogs = ShadowLog.getLogsForTag("comScore").map { it.msg }.filter { it.startsWith("notifyUx") }
        }
        assertEquals(listOf("notifyUxActive"), uxLogs)
        assertNotNull(CylalixPlugin.instance.session)
        server.shutdown()
    }
}
