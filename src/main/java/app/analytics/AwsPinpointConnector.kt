/*
 * Collects analytics events in memory and hands them off in batches to a remote work manager for
 * upload. trackEvent filters each event by the configured level and group skip lists, then queues
 * it. A flush happens when the queue reaches the batch size, or after a main-thread delay that the
 * first queued event starts. Each flush serializes the batch to JSON and stores it in the database
 * under a fresh UUID. It then enqueues an UploadAnalyticsWorker that gets that UUID, the pinpoint
 * connector settings and the current session. Without a work manager, nothing is ever queued.
 */
package app.analytics

import analytics.sink.AnalyticsListener
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import app.work.remote.RemoteWorkManager
import appcontext.AppContextHolder
import com.ad.core.analytics.AnalyticsEvent
import com.adswizz.core.analytics.internal.UploadAnalyticsWorker
import com.adswizz.core.zc.model.ZCAnalytics
import com.adswizz.core.zc.model.ZCAnalyticsConnector
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AppLogger
import storage.DatabaseHolder
import storage.model.EventRecord
import ad.manager.VastAd.VastUtils
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

class AwsPinpointConnector(zcAnalytics: ZCAnalytics) : AnalyticsListener {
    private val analytics: ZCAnalytics
    private var batchSize: Int
    private var delaySeconds: Double
    private val workConstraints: Constraints
    private val jsonConverter: Moshi
    private val handler: Handler
    private val flushRunnable: Runnable
    /**
     * A copy-on-write list, so trackEvent and the main-thread flush can add and remove from
     * different threads without external locking.
     */
    private val pendingEvents: CopyOnWriteArrayList<AnalyticsEvent>
    val sessionTracker: SessionTracker
    private var workManager: RemoteWorkManager?

    init {
        this.analytics = zcAnalytics
        // Default batch size is 10 events and default delay is 30 seconds; both are replaced below
        // when a "pinpoint" connector is configured.
        this.batchSize = 10
        this.delaySeconds = 30.0
        this.workConstraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        this.jsonConverter = Moshi.Builder().build()
        // Bound to the main looper, so the delayed flush runs on the main thread.
        this.handler = Handler(Looper.getMainLooper())
        this.flushRunnable = Runnable { enqueueCurrentWork() }
        this.pendingEvents = CopyOnWriteArrayList()
        this.sessionTracker = SessionTracker()
        this.workManager = null
        val pinpointConnector = analytics.connectors["pinpoint"]
        if (pinpointConnector != null) {
            batchSize = pinpointConnector.batchSize
            delaySeconds = pinpointConnector.delay
        }
        // Without a context, workManager stays null and trackEvent drops every event, including
        // the session events below.
        val context = AppContextHolder.getContext()
        if (context != null) {
            workManager = createWorkManager(context)
        }
        // Tracks the tracker's initial event first, then its pending event if it has one.
        trackEvent(sessionTracker.initialEvent())
        val pendingStopEvent = sessionTracker.pendingEvent()
        if (pendingStopEvent != null) {
            trackEvent(pendingStopEvent)
        }
    }

    private fun createWorkManager(context: Context): RemoteWorkManager? {
        // An IllegalStateException from getInstance is logged and turned into null, which makes
        // trackEvent drop all events.
        return try {
            RemoteWorkManager.getInstance(context)
        } catch (e: IllegalStateException) {
            AppLogger.error(
                "AWSPinpointConnector",
                "RemoteWorkManager is not initialized."
            )
            null
        }
    }

    private fun enqueueCurrentWork() {
        // Cancels the delayed flush because this call empties the queue; the next event that
        // becomes first in the queue posts a new one.
        handler.removeCallbacks(flushRunnable)
        // The events are copied, then removed one by one, so events added meanwhile start a new
        // batch.
        val allEvents = pendingEvents.toList()
        // Each copied event is the first one equal to it, as events are only appended.
        allEvents.forEach { pendingEvents.remove(it) }
        // Store the batch, then schedule its upload.
        CoroutineScope(Dispatchers.Default).launch {
            // A fresh id links the stored database row to the worker's input.
            val workUuid = UUID.randomUUID().toString()
            val type = Types.newParameterizedType(
                MutableList::class.java,
                AnalyticsEvent::class.java
            )
            // If serialization fails, the payload is null, yet the row is still stored and the
            // upload still scheduled.
            val payload: String? =
                try {
                    jsonConverter.adapter<List<AnalyticsEvent>>(type).toJson(allEvents)
                } catch (exception: Exception) {
                    null
                }
            // The row is written only when a database is available; the worker is enqueued either
            // way.
            DatabaseHolder.database?.let { database -> database
                .eventRecordDao()
                .insert(
                    EventRecord(
                        uuid = workUuid,
                        payload = payload
                    )
                )
            }
            // Connector settings are read again at flush time; if the connector is absent, each of
            // its fields is passed as null.
            val pinpointConnector =
                analytics.connectors["pinpoint"]
            val inputData =
                Data.Builder()
                    .put("work_uuid", workUuid)
                    .put("pinpoint_project_id", pinpointConnector?.projectId)
                    .put("pinpoint_access_key", pinpointConnector?.accessKey)
                    .put(
                        "pinpoint_secret_access_key",
                        pinpointConnector?.secretKey
                    )
                    .put("pinpoint_region", pinpointConnector?.region)
                    .put(
                        "current_session_id", sessionTracker.currentSession().id()
                    )
                    .put(
                        "current_session_start_timestamp",
                        sessionTracker.currentSession().startTimestamp()
                    )
                    .build()
            // Skipped when the work manager is null, which trackEvent already guards against
            // before queueing.
            workManager?.let { workManager ->
                val workRequest =
                    OneTimeWorkRequest.Builder(UploadAnalyticsWorker::class.java)
                        .setConstraints(workConstraints)
                        .setInputData(inputData)
                        .build()
                workManager.enqueue(workRequest)
            }
        }
    }

    /**
     * Session start and stop skip filtering. For other events, every group key containing the
     * event's category (ignoring case) overrides the level, and the last match wins. Skip lists
     * from all matches are combined.
     */
    private fun shouldTrack(analyticsEvent: AnalyticsEvent): Boolean {
        // Session start and stop events are always tracked.
        if ((analyticsEvent.id == "_session.start").not()
            &&
            (analyticsEvent.id == "_session.stop").not()
        ) {
            var eventLevel =
                analytics.level
            val skippedGroupEvent: MutableList<String> =
                mutableListOf<String>()
            analytics.groups.forEach { (key, value) ->
                if (key.contains(analyticsEvent.category, ignoreCase = true)) {
                    // A group with no level keeps the level found so far.
                    eventLevel = value.level ?: eventLevel
                    skippedGroupEvent.addAll(
                        value.skip
                    )
                }
            }
            // An event is rejected when the level compares below its level or when its id
            // name is in a skip list.
            if (eventLevel.compare(analyticsEvent.level) < 0
                ||
                skippedGroupEvent.contains(analyticsEvent.id)
            ) {
                return false
            }
        }
        return true
    }

    /**
     * The log shows the queue size before this event is added.
     */
    override fun trackEvent(analyticsEvent: AnalyticsEvent) {
        AppLogger.debug(
            "AWSPinpointConnector",
            "analyticsEvent = $analyticsEvent, eventList.size = ${pendingEvents.size}"
        )
        if (workManager == null || shouldTrack(analyticsEvent).not()) {
            return
        }

        pendingEvents.add(analyticsEvent)
        // The first queued event starts the timer, using delaySeconds converted to milliseconds.
        // With batchSize 10, events 2 to 9 are only added, and the 10th flushes at once and
        // cancels the timer.
        if (pendingEvents.size == 1) {
            handler.postDelayed(
                flushRunnable,
                VastUtils.secondsToMillis(delaySeconds)
            )
        }
        else {
            if (pendingEvents.size == batchSize) {
                enqueueCurrentWork()
            }
        }
    }
}
