/*
 * Wraps a work continuation so that executing the operation enqueues that continuation through the
 * client.
 */
package app.work.remote;

import androidx.work.WorkContinuation;

import com.google.common.util.concurrent.ListenableFuture;

public class RemoteEnqueueOperation extends RemoteOperation {
	private final RemoteWorkManagerClient client;
	private final WorkContinuation workRequest;

	public RemoteEnqueueOperation(RemoteWorkManagerClient client,
			WorkContinuation workRequest) {
		this.client = client;
		this.workRequest = workRequest;
	}

	@Override
	public ListenableFuture<Void> execute() {
		// Each call passes the same stored continuation to the client and returns the client's
		// future unchanged.
		return this.client.enqueue(this.workRequest);
	}
}
