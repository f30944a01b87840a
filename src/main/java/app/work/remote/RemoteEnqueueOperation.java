package app.work.remote;

import androidx.work.multiprocess.RemoteWorkManagerClient;

import concurrent.ResultFuture;
import workqueue.QueuedWork;

public class RemoteEnqueueOperation extends RemoteOperation {
	private final RemoteWorkManagerClient client;
	private final QueuedWork workRequest;

	public RemoteEnqueueOperation(RemoteWorkManagerClient client,
			QueuedWork workRequest) {
		this.client = client;
		this.workRequest = workRequest;
	}

	@Override
	public ResultFuture<Void> execute() {
		return this.client.g(this.workRequest);
	}
}
