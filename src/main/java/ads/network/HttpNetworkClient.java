package ads.network;

import http.RemoteRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import app.notify.RequestResult;
import app.notify.UrlDataTask;

import nw.z_2;

import vast.types.AdBreakInfo;
import tracking.TrackingDispatcher;

import v4.RequestFactory;

import yw.l_2;
import yw.p_2;

import zw.k_2;

public final class HttpNetworkClient implements NetworkClient {

    // In-flight tasks; each is removed again when it completes.
    private List<UrlDataTask> pendingRequests = new ArrayList<UrlDataTask>();
    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public void request(
            String urlString,
            AdBreakInfo adBreakInfo,
            p_2<? super Boolean, ? super String, z_2> callback) {
        k_2.g(urlString, "urlString");
        TrackingDispatcher dispatcher = TrackingDispatcher.shared;
        BooleanStringCallback booleanCallback = new BooleanStringCallback(callback);
        dispatcher.send(RequestFactory.create(urlString, adBreakInfo), booleanCallback);
    }

    @Override
    public void requestWithTimeout(
            String urlString,
            Double timeout,
            final l_2<? super RequestResult<nw.p_2<String, Map<String, List<String>>>, Error>, z_2> completionHandler) {
        k_2.g(urlString, "urlString");
        k_2.g(completionHandler, "completionHandler");
        Integer timeoutInt = timeout != null ? ((int) (timeout.doubleValue() * 1000)) : null;
        UrlDataTask task = new UrlDataTask(urlString, RemoteRequest.HttpMethod.GET, null, null, timeoutInt);
        lock.lock();
        try {
            pendingRequests.add(task);
        } finally {
            lock.unlock();
        }
        final class RequestCompletion extends zw.l_2 implements p_2 {
            @Override
            public Object invoke(Object taskArg, Object resultArg) {
                UrlDataTask completedTask = (UrlDataTask) taskArg;
                RequestResult result = (RequestResult) resultArg;
                k_2.g(completedTask, "");
                k_2.g(result, "result");
                HttpNetworkClient.removePending(HttpNetworkClient.this, completedTask);
                completionHandler.i(result);
                return z_2.a;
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
