/*
 * Stores Event2 rows in the database and counts them. Once the rows stored since the last schedule
 * reach batchSize, it enqueues one unique, network-constrained job that runs
 * MercuryEventSyncWorker with the endpoint as input data.
 */
package app.mercury

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import com.adswizz.mercury.plugin.internal.db.MercuryEventDatabase
import com.adswizz.mercury.plugin.internal.work.MercuryEventSyncWorker
import app.work.remote.RemoteWorkManager
import java.util.concurrent.atomic.AtomicInteger
import storage.Event2

internal class EventSyncQueue(
    private val mercuryEndpoint: String,
    private val database: MercuryEventDatabase,
    private val workManager: RemoteWorkManager?,
    private val batchSize: Int,
) {
    /**
     * Counts the events stored since the last scheduleSync call, which resets it to 0 even when
     * there is no work manager.
     */
    private val pendingCount = AtomicInteger(0)

    fun scheduleSync() {
        pendingCount.set(0)
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        val data = Data.Builder()
            .putString("mercury_endpoint", mercuryEndpoint)
            .build()
        val work = OneTimeWorkRequest.Builder(MercuryEventSyncWorker::class.java)
            .addTag("mercury")
            .setInputData(data)
            .setConstraints(constraints)
            .build()

        // Enqueue as unique work, keeping an already pending sync
        workManager?.enqueue(WORK_NAME, ExistingWorkPolicy.KEEP, work)?.execute()
    }

    fun storeEvents(events: Collection<Event2>) {
        // Without a work manager nothing is inserted, so these events are dropped rather than kept
        // for a later sync.
        if (workManager == null) return

        database.eventDao().insert(*events.toTypedArray())
        // With a batchSize of 10, storing 4, 4 and then 3 events schedules a sync on the third
        // call, when the count reaches 11.
        if (pendingCount.addAndGet(events.size) >= batchSize) {
            scheduleSync()
        }
    }

    private companion object {
        const val WORK_NAME = "adswizz_mercury_sync"
    }
}
