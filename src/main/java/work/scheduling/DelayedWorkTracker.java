package work.scheduling;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps at most one pending runnable per work id, so rescheduling an id replaces its earlier timer
 * entry.
 */
public class DelayedWorkTracker {

    // declaring a tag for debugging purposes
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");

    // timer instance
    private final RunnableScheduler scheduler;

    // reference to the executor instance
    final GreedyScheduler executor;

    // map for storing the workId (key) and the reference to that work(value)
    private final Map<String, Runnable> pendingRunnables;

    // constructor
    public DelayedWorkTracker(GreedyScheduler executor,
                              RunnableScheduler scheduler) {
        // initialize the fields
        this.executor = executor;
        this.scheduler = scheduler;
        // Entries leave this map only through schedule replacing an id or through cancel; a
        // runnable stays here after it has run.
        this.pendingRunnables = new HashMap<>();
    }

    // method for scheduling work with provided work id
    public void schedule(final WorkSpec workSpec) {
        // grabbing the reference to the pendingWorkId from the pendingRunnable map (it might be null or not)
        Runnable runnable = pendingRunnables.remove(workSpec.id);
        // if work corresponding to pendingWorkId is still in the map then it will be removed
        // and assigned to runnable
        if (runnable != null) {
            // if the provided workId exists, cancel it through the timer
            scheduler.cancel(runnable);
        }
        // create a new anonymous Runnable that will the reference the scheduled work
        Runnable workRunnable = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, String.format("Scheduling work %s", workSpec.id));
                // using the executor to the start executing the work
                executor.schedule(workSpec);
            }
        };
        // with the generated runnable object put / add the provided work id to the runnable Map
        pendingRunnables.put(workSpec.id, workRunnable);
        long now = System.currentTimeMillis();
        // Wall-clock difference: if workSpec.calculateNextRunTime() is 12000 and now is 10000, delay is 2000 ms. It
        // is negative once now exceeds that value.
        long delay = workSpec.calculateNextRunTime() - now;
        // using the timer instance to run the work after the delay
        scheduler.scheduleWithDelay(delay, workRunnable);
    }

    // method for canceling provided work id
    public void cancel(String workId) {
        // grabbing the provided work id from the pendingRunnable Map
        Runnable cancelled = pendingRunnables.remove(workId);
        // if work corresponding to workId is still in the pending runnables
        // if it was yet to complete then it will be canceled
        if (cancelled != null) {
            // using the timer to cancel the work
            scheduler.cancel(cancelled);
        }
    }
}
