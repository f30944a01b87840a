/*
 * Checks the event sync path end to end. Events encoded by AdEventsFactory are stored through an
 * EventSyncQueue built with 2 as its last argument: one stored event enqueues nothing, and the
 * second enqueues exactly one work request. MercuryEventSyncWorker is then run by hand against a
 * MockWebServer. The first run meets the queued 500 and returns retry, with both events still in
 * the database; the second meets the 200, returns success and empties the table. The second
 * recorded body is read as length-delimited EventEnvelope messages, and the second envelope's
 * payload must equal the event that the second mapped input converts to.
 */
package app.mercury

import ad.manager.VastAd.VastUtils.toMercuryEvent
import ads.event.ClientFieldsEvent
import ads.event.EventEnvelope
import ads.event.MercuryEvent
import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.ProgressUpdater
import androidx.work.ForegroundUpdater
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.work.remote.RemoteOperation
import app.work.remote.RemoteWorkManager
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkRequest
import com.google.common.util.concurrent.ListenableFuture
import com.adswizz.mercury.plugin.internal.db.MercuryEventDatabase
import com.adswizz.mercury.plugin.internal.work.MercuryEventSyncWorker
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import storage.Event2
import java.util.UUID
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class MercurySyncTest {

    @Test
    fun storedEventsAreSyncedInOneEnvelopeBatchAndDeleted() {
        val context = RuntimeEnvironment.getApplication()
        val server = MockWebServer()
        // Responses are served in queue order, so the first sync attempt gets 500 and the second
        // gets 200.
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setResponseCode(200))
        server.start()
        val endpoint = server.url("/mercury").toString()
        val database = MercuryEventDatabase(context)
        val enqueued = mutableListOf<OneTimeWorkRequest>()
        // Captures what the queue enqueues instead of scheduling it; only enqueueAll under the
        // unique name is expected, and the other two calls throw.
        val workManager = object : RemoteWorkManager() {
            override fun enqueueAll(name: String, policy: ExistingWorkPolicy, list: List<OneTimeWorkRequest>): RemoteOperation {
                assertEquals("adswizz_mercury_sync", name)
                enqueued.addAll(list)
                return object : RemoteOperation() {
                    // The returned future is never completed, so nothing runs here; the test
                    // drives the worker itself below.
                    override fun execute(): ListenableFuture<Void> = SettableFuture.create()
                }
            }
            override fun enqueue(request: WorkRequest): ListenableFuture<Void> = throw UnsupportedOperationException()
            override fun cancelWork(work: WorkRequest): ListenableFuture<Void> = throw UnsupportedOperationException()
        }
        val queue = EventSyncQueue(endpoint, database, workManager, 2)

        val mapped = listOf("start", "complete").map { MercuryEventData(1L, EventType.START, "AwSdk 7.5.0", correlationId = it) }
        val events = mapped.map { AdEventsFactory().encode(it, ClientFieldsEvent.newBuilder().setVolume(0.5f).build()) }
        queue.storeEvents(events.take(1))
        assertEquals(0, enqueued.size)
        queue.storeEvents(events.drop(1))
        // single() fails unless exactly one request was enqueued by the second store; its input
        // data is what both worker runs receive.
        val input = enqueued.single().workSpec.input

        // The first attempt meets a server error: the events stay for a retry
        assertEquals(ListenableWorker.Result.retry(), worker(context, input).doWork())
        assertEquals(2, database.eventDao().getEvents(10).size)
        assertEquals(ListenableWorker.Result.success(), worker(context, input).doWork())
        assertEquals(0, database.eventDao().getEvents(10).size)

        // Discards the first recorded request, the one answered with 500.
        server.takeRequest()
        val body = server.takeRequest().body.inputStream()
        val parser = EventEnvelope.newBuilder().build().parserForType
        // parseDelimitedFrom returns null at the end of the stream, which ends the sequence, so
        // sent holds every envelope in the body.
        val sent = generateSequence { parser.parseDelimitedFrom(body) }.toList()
        assertEquals(2, sent.size)
        // The envelope payload is itself a serialized MercuryEvent.
        val second = MercuryEvent.newBuilder().build().parserForType.parseFrom(sent[1].payload)
        assertEquals(mapped[1].toMercuryEvent(), second)
        server.shutdown()
    }

    private fun worker(context: Context, input: androidx.work.Data): MercuryEventSyncWorker {
        // Runs submitted tasks on the calling thread, so the worker's executors need no pool.
        val direct = Executor { it.run() }
        // Fresh id, no tags and run attempt 0; the progress and foreground updaters return futures
        // that never complete.
        val params = WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            direct, WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> SettableFuture.create() }, ForegroundUpdater { _, _, _ -> SettableFuture.create() }
        )
        return MercuryEventSyncWorker(context, params)
    }
}
