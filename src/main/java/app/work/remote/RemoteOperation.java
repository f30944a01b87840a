package app.work.remote;

import concurrent.ResultFuture;

public abstract class RemoteOperation {
	protected RemoteOperation() {
	}

	public abstract ResultFuture<Void> execute();
}
