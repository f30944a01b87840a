/*
 * Abstract entry point for scheduling and cancelling work. getInstance builds a client over the
 * context's WorkManager, and the single-request enqueue delegates to enqueueAll.
 */
package app.work.remote;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import java.util.Collections;
import java.util.List;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class RemoteWorkManager {
	protected RemoteWorkManager() {
	}

	/**
	 * Each call creates a new client instead of reusing a cached one.
	 */
	public static RemoteWorkManager getInstance(Context context) {
		RemoteWorkManager manager = new RemoteWorkManagerClient(WorkManager.getInstance(context));
		if (manager == null)
			throw new IllegalStateException(
					"Unable to initialize RemoteWorkManager");
		return manager;
	}

	public final RemoteOperation enqueue(String name,
			ExistingWorkPolicy policy, OneTimeWorkRequest request) {
		// Collections.singletonList is immutable, so enqueueAll implementations must not add to or
		// remove from the list they receive.
		return enqueueAll(name, policy, Collections.singletonList(request));
	}

	public abstract RemoteOperation enqueueAll(String name,
			ExistingWorkPolicy policy, List<OneTimeWorkRequest> list);

	public abstract ListenableFuture<Void> enqueue(WorkRequest request);

	public abstract ListenableFuture<Void> cancelWork(WorkRequest work);
}
