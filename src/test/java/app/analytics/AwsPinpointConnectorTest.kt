/*
 * Checks that AwsPinpointConnector filters analytics events by the config's skip list and severity
 * level. It then stores the events that remain, together with a session start, as one batch and
 * enqueues an upload job for that batch. The job's input carries the project id, the current
 * session id and a work_uuid that keys the stored event record.
 */
package app.analytics

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity
import com.adswizz.core.analytics.internal.UploadAnalyticsWorker
import com.adswizz.core.zc.model.ZCAnalytics
import com.adswizz.core.zc.model.ZCAnalyticsConnector
import context.AppContextHolder
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.DatabaseHolder
import java.util.concurrent.Executors

// Needs WorkManager to start: androidx.sqlite 2.4.0 and androidx.core 1.6 or later on the class
// path (see the report).
@RunWith(RobolectricTestRunner::class)
class AwsPinpointConnectorTest {

    @Test
    fun filteredEventsAreStoredAsOneBatchForTheUploadWorker() {
        val context = RuntimeEnvironment.getApplication()
        AppContextHolder.init(context)
        // WorkManager gets a single-thread executor, and the database is opened for "player-1"
        // before the connector is built, since the connector writes to both.
        WorkManager.initialize(context, Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build())
        DatabaseHolder.initialize(context, "player-1")
        // The batch size is 3 and the delay 60.0. The AD group skips ad-skipped, and the level is
        // ERROR.
        val analytics = ZCAnalytics(
            groups = mapOf("AD" to ZCAnalytics.Group(skip = listOf("ad-skipped"))),
            connectors = mapOf("pinpoint" to ZCAnalyticsConnector("key", 3, 60.0, "project", "region", "secret")),
            level = AnalyticsSeverity.ERROR
        )

        val connector = AwsPinpointConnector(analytics)
        connector.trackEvent(AnalyticsEvent("ad-skipped", "AD", AnalyticsSeverity.ERROR, emptyMap()))
        connector.trackEvent(AnalyticsEvent("ad-info", "AD", AnalyticsSeverity.INFO, emptyMap()))
        connector.trackEvent(AnalyticsEvent("ad-error", "AD", AnalyticsSeverity.ERROR, emptyMap()))
        // ad-skipped is dropped by the skip list and ad-info by its INFO severity, leaving two
        // errors. With the session start, they fill the batch of 3.
        connector.trackEvent(AnalyticsEvent("player-error", "PLAYER", AnalyticsSeverity.ERROR, emptyMap()))

        val workManager = WorkManager.getInstance(context)
        val deadline = System.currentTimeMillis() + 10_000
        // The upload job appears asynchronously, so the test polls for up to 10 s.
        while (workManager.getWorkInfosByTag(UploadAnalyticsWorker::class.java.name).get().isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
        }
        // single() fails the test unless exactly one upload job was enqueued.
        val work = workManager.getWorkInfosByTag(UploadAnalyticsWorker::class.java.name).get().single()
        // Room refuses queries on the main thread
        val input = Executors.newSingleThreadExecutor().submit<androidx.work.Data> {
            WorkManagerImpl.getInstance(context).workDatabase.workSpecDao().getWorkSpec(work.id.toString())!!.input
        }.get()
        assertEquals("project", input.getString("pinpoint_project_id"))
        // The session id in the job's input must be the connector's current session.
        assertEquals(connector.sessionTracker.currentSession().id(), input.getString("current_session_id"))
        val stored = JSONArray(DatabaseHolder.database!!.eventRecordDao().get(input.getString("work_uuid")!!)!!.payload)
        assertEquals(listOf("_session.start", "ad-error", "player-error"), (0 until stored.length()).map { stored.getJSONObject(it).getString("id") })
    }
}
