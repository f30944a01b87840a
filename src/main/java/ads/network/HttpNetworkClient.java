package ads.network;

import network.RemoteRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.notify.RequestResult;
import app.notify.UrlDataTask;

import kotlin.Unit;

import vast.types.AdBreakInfo;
import tracking.TrackingDispatcher;

import v4.RequestFactory;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HttpNetworkClient implements NetworkClient {

    // In-flight tasks; each is removed again when it completes.
    private List<UrlDataTask> pendingRequests = new ArrayList<UrlDataTask>();
    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public void request(
            String urlString,
            AdBreakInfo adBreakInfo,
            Function2<? super Boolean, ? super String, Unit> callback) {
        Intrinsics.checkNotNullParameter(urlString, "urlString");
        TrackingDispatcher dispatcher = TrackingDispatcher.shared;
        BooleanStringCallback booleanCallback = new BooleanStringCallback(callback);
        dispatcher.send(RequestFactory.create(urlString, adBreakInfo), booleanCallback);
    }

    @Override
    public void requestWithTimeout(
            String urlString,
            Double timeout,
            final Function1<? super RequestResult<kotlin.Pair<String, Map<String, List<String>>>, Error>, Unit> completionHandler) {
        Intrinsics.checkNotNullParameter(urlString, "urlString");
        Intrinsics.checkNotNullParameter(completionHandler, "completionHandler");
        Integer timeoutInt = timeout != null ? ((int) (timeout.doubleValue() * 1000)) : null;
        UrlDataTask task = new UrlDataTask(urlString, RemoteRequest.HttpMethod.GET, null, null, timeoutInt);
        lock.lock();
        try {
            pendingRequests.add(task);
        } finally {
            lock.unlock();
        }
        final class RequestCompletion extends Lambda implements Function2 {
            @Override
            public Object invoke(Object taskArg, Object resultArg) {
                UrlDataTask completedTask = (UrlDataTask) taskArg;
                RequestResult<kotlin.Pair<String, Map<String, List<String>>>, Error> result =
                        (RequestResult<kotlin.Pair<String, Map<String, List<String>>>, Error>) resultArg;
                Intrinsics.checkNotNullParameter(completedTask, "");
                Intrinsics.checkNotNullParameter(result, "result");
                HttpNetworkClient.removePending(HttpNetworkClient.this, completedTask);
                completionHandler.invoke(result);
                return Unit.INSTANCE;
            }

            RequestCompletion() {
                super(2);
            }
        }

        task.execute(new RequestCompletion());
    }

    public static final void removePending(HttpNetworkClient client, UrlDataTask task) {
        ReentrantLock clientLock = client.lock;
        clientLock.lock();
        try {
            client.pendingRequests.remove(task);
        } finally {
            clientLock.unlock();
        }
    }
}
