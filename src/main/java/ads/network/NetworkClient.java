package ads.network;

import java.util.List;
import java.util.Map;

import app.notify.RequestResult;

import nw.z_2;

import vast.types.AdBreakInfo;

import yw.l_2;
import yw.p_2;

public interface NetworkClient {
    void request(
            String urlString,
            AdBreakInfo adBreakInfo,
            p_2<? super Boolean, ? super String, z_2> callback);

    void requestWithTimeout(
            String urlString,
            Double timeout,
            l_2<? super RequestResult<nw.p_2<String, Map<String, List<String>>>, Error>, z_2> completionHandler);
}
