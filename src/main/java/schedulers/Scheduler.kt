/*
 * A single-method interface, so a lambda can serve as a Scheduler.
 */
package schedulers

/** Runs work on some thread. */
fun interface Scheduler {
    fun schedule(work: Runnable)
}
