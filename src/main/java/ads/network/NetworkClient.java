package ads.network;

import java.util.List;
import java.util.Map;

import app.notify.RequestResult;

import kotlin.Unit;

import vast.types.AdBreakInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public interface NetworkClient {
    void request(
            String urlString,
            AdBreakInfo adBreakInfo,
            Function2<? super Boolean, ? super String, Unit> callback);

    void requestWithTimeout(
            String urlString,
            Double timeout,
            Function1<? super RequestResult<kotlin.Pair<String, Map<String, List<String>>>, Error>, Unit> completionHandler);
}
