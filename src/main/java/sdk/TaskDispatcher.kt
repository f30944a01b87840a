/*
 * A shared single-worker queue for ad tasks.
 */
package sdk

import java.util.concurrent.Executors

/**
 * Runs ad work off the main thread, one task after another, handing each task the device's
 * advertising id and whether ad tracking is limited. The id comes from the platform's ad-id
 * service through the host; until the host sets it, the id is empty and tracking counts as limited.
 */
class TaskDispatcher private constructor() {
    /**
     * Volatile, so a value the host sets on its own thread is seen by the worker.
     */
    @Volatile
    var advertisingId: String = ""

    @Volatile
    var limitAdTracking: Boolean = true

    /**
     * One thread: tasks run in submission order and never two at once.
     */
    private val executor = Executors.newSingleThreadExecutor()

    fun execute(task: (String, Boolean) -> Unit) {
        // The id and flag are read when the task runs, not when it is queued.
        executor.execute { task(advertisingId, limitAdTracking) }
    }

    companion object {
        val instance = TaskDispatcher()
    }
}
