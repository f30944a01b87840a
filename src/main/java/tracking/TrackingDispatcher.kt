/*
 * Builds tracking requests and fires them through UrlDataTask, reporting the outcome to an
 * optional callback as a success flag with the URL or an error text.
 */
package tracking

import ad.manager.AdManager
import ad.request.TrackingRequest
import ad.request.TrackingRequests
import app.notify.RequestResult
import app.notify.UrlDataTask
import network.RemoteRequest
import vast.types.AdBreakInfo

/**
 * Fires tracking pings as GET requests. The callback, if any, gets whether the ping succeeded and
 * the URL or the error.
 */
object TrackingDispatcher {

    /**
     * Expands the URL's macros from adBreakInfo, or else from the ad manager's current report,
     * and fires it.
     */
    @JvmOverloads
    fun dispatch(url: String, adManager: AdManager? = null, adBreakInfo: AdBreakInfo? = null,
                 callback: ((Boolean, String) -> Unit)? = null) {
        // adBreakInfo wins over the manager's report; with neither, create receives null.
        dispatch(TrackingRequests.create(url, adBreakInfo ?: adManager?.buildReport()), callback)
    }

    fun dispatch(request: TrackingRequest, callback: ((Boolean, String) -> Unit)?) {
        // A GET request. Any result but Failure counts as success, and a failure whose error has
        // no message reports the URL instead. A null callback ignores the outcome.
        UrlDataTask(request.url, RemoteRequest.HttpMethod.GET, null, null, null).execute { _, result ->
            when (result) {
                is RequestResult.Failure -> callback?.invoke(false, result.error.message ?: request.url)
                else -> callback?.invoke(true, request.url)
            }
        }
    }
}
