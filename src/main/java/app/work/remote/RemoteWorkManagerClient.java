/*
 * Serves RemoteWorkManager calls on a WorkManager given at construction: enqueue and cancel turn
 * WorkManager's Operation into a ListenableFuture<Void> through toFuture, and enqueueAll builds a
 * unique chain that it hands to RemoteEnqueueOperation together with this client.
 */
package app.work.remote;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.WorkContinuation;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * RemoteWorkManager run on this process's WorkManager.
 */
public class RemoteWorkManagerClient extends RemoteWorkManager {
	private final WorkManager workManager;

	public RemoteWorkManagerClient(WorkManager workManager) {
		this.workManager = workManager;
	}

	@Override
	public RemoteOperation enqueueAll(String name, ExistingWorkPolicy policy, List<OneTimeWorkRequest> list) {
		// beginUniqueWork only builds the continuation; nothing is scheduled until it is enqueued,
		// as enqueue(WorkContinuation) does.
		return new RemoteEnqueueOperation(this, workManager.beginUniqueWork(name, policy, list));
	}

	@Override
	public ListenableFuture<Void> enqueue(WorkRequest request) {
		return toFuture(workManager.enqueue(request));
	}

	@Override
	public ListenableFuture<Void> cancelWork(WorkRequest work) {
		return toFuture(workManager.cancelWorkById(work.getId()));
	}

	public ListenableFuture<Void> enqueue(WorkContinuation continuation) {
		return toFuture(continuation.enqueue());
	}

	private static ListenableFuture<Void> toFuture(Operation operation) {
		final ListenableFuture<Operation.State.SUCCESS> result = operation.getResult();
		final SettableFuture<Void> future = SettableFuture.create();
		result.addListener(() -> {
			try {
				// The listener runs only once result is done, so get() returns at once, rethrowing
				// a failure or cancellation that then fails future.
				result.get();
				future.set(null);
			} catch (Exception e) {
				future.setException(e);
			}
		}, Runnable::run);
		return future;
	}
}
