/*
 * Checks that SDK initialization opens the database, fetches the remote config from a mock server
 * by install id, and then configures the registered modules from that config. The config enables
 * one tracking module and a pinpoint analytics connector with a batch size of 2. The test polls
 * twice: first until a stream-start event makes the tracking module log a UX notification, then
 * until WorkManager holds an upload job. That job's input names a stored event record, whose
 * payload must hold the session start and the initialize event as one batch.
 */
package ad.sdk

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.cylalix.plugin.CylalixPlugin
import com.adswizz.core.analytics.internal.UploadAnalyticsWorker
import org.json.JSONArray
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
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AdswizzSDKTest {

    @Test
    fun initializeFetchesTheConfigAndConfiguresTheRegisteredModules() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(
            """{"modules": {"tracking": {"comScore": {"publisherId": "1234"}}},
               "analytics": {"connectors": {"pinpoint": {"batchSize": 2, "delay": 60}}}}"""
        ))
        server.start()
        SyroFenManager.endpoint = server.url("/zc").toString()
        // WorkManager is initialized before the SDK starts because the analytics connector
        // enqueues its upload job through it.
        WorkManager.initialize(RuntimeEnvironment.getApplication(), Configuration.Builder().build())

        AdswizzSDK.initialize(RuntimeEnvironment.getApplication(), SdkSettings("player-1", "install-1"))

        assertNotNull(DatabaseHolder.database)
        // The request path is the config endpoint with the install id from SdkSettings appended,
        // so "/zc" becomes "/zc/install-1".
        assertEquals("/zc/install-1", server.takeRequest(10, TimeUnit.SECONDS)!!.path)
        // The modules are configured on the IO thread once the config has been read; the tracking
        // module, registered last, then sends a stream start to comScore as "UX active"
        val deadline = System.currentTimeMillis() + 10_000
        var uxLogs = emptyList<String>()
        while (uxLogs.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            // The event is tracked again on each pass because the modules may not be configured
            // yet when the loop starts. The loop ends when a log line starting with notifyUx
            // appears or when the 10 s deadline passes.
            ad.tracking.Tracker.instance.trackEvent("start", TrackingEvent.CommonEvent.STREAM_START, HashMap(), HashMap())
            uxLogs = ShadowLog.getLogsForTag("comScore").map { it.msg }.filter { it.startsWith("notifyUx") }
        }
        // Exactly one notifyUx line is expected, however many passes the loop took.
        assertEquals(listOf("notifyUxActive"), uxLogs)
        assertNotNull(CylalixPlugin.instance.session)
        // The start event reaches the connector that the config names, in one batch with the
        // session start
        val workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        // This wait shares the deadline set above, so both polls together get 10 seconds.
        while (workManager.getWorkInfosByTag(UploadAnalyticsWorker::class.java.name).get().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        // The work spec is read on another thread because Room refuses queries on the main thread;
        // its input carries the work_uuid that keys the stored batch.
        val uuid = Executors.newSingleThreadExecutor().submit<String> {
            WorkManagerImpl.getInstance(RuntimeEnvironment.getApplication()).workDatabase.workSpecDao()
                .getWorkSpec(workManager.getWorkInfosByTag(UploadAnalyticsWorker::class.java.name).get().single().id.toString())!!.input.getString("work_uuid")
        }.get()!!
        val stored = JSONArray(DatabaseHolder.database!!.eventRecordDao().get(uuid)!!.payload)
        // With a batch size of 2, the session start and sdk-initialize fill exactly one batch, in
        // that order.
        assertEquals(listOf("_session.start", "sdk-initialize"), (0 until stored.length()).map { stored.getJSONObject(it).getString("id") })
        server.shutdown()
    }
}
