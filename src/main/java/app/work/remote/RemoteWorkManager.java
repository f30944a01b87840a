package app.work.remote;

import android.content.Context;

import androidx.work.c_2;
import androidx.work.e_2;
import androidx.work.h_2;

import java.util.Collections;
import java.util.List;

import concurrent.ResultFuture;
import workruntime.WorkRuntime;

public abstract class RemoteWorkManager {
	protected RemoteWorkManager() {
	}

	public static RemoteWorkManager getInstance(Context context) {
		RemoteWorkManager manager = WorkRuntime.getInstance(context).getRemoteWorkManager();
		if (manager == null)
			throw new IllegalStateException(
					"Unable to initialize RemoteWorkManager");
		return manager;
	}

	public final RemoteOperation enqueue(String name,
			c_2 policy, e_2 request) {
		return enqueueAll(name, policy, Collections.singletonList(request));
	}

	public abstract RemoteOperation enqueueAll(String name,
			c_2 policy, List<e_2> list);

	public abstract ResultFuture<Void> cancelWork(h_2 work);
}
