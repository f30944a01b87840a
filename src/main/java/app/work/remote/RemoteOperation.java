/*
 * Base for deferred remote work actions; execute runs one and returns a future for its completion.
 */
package app.work.remote;

import com.google.common.util.concurrent.ListenableFuture;

public abstract class RemoteOperation {
	protected RemoteOperation() {
	}

	public abstract ListenableFuture<Void> execute();
}
