/*
 * Performs one HTTP request through RemoteRequest on the IO dispatcher, from a coroutine started
 * on the main thread, and hands the outcome to the callback on the main thread. A response with a
 * non-null body becomes a Success holding the body and the optional header map. Any other outcome,
 * returned or thrown, becomes a Failure carrying an AdErrorCodes error. job keeps the running
 * coroutine so cancel can stop it.
 */
package app.notify

import app.notify.AdErrorCodes.CompanionErrorCode.BAD_DATA_FROM_REMOTE
import app.notify.AdErrorCodes.CompanionErrorCode.MALFORMED_URL
import app.notify.AdErrorCodes.CompanionErrorCode.REQUEST_CANCELED
import app.notify.AdErrorCodes.CompanionErrorCode.REQUEST_INTERRUPTED
import app.notify.AdErrorCodes.CompanionErrorCode.REQUEST_TIMEOUT
import app.notify.AdErrorCodes.CompanionErrorCode.RESPONSE_403_FORBIDDEN
import app.notify.AdErrorCodes.CompanionErrorCode.RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED
import app.notify.AdErrorCodes.CompanionErrorCode.UNKNOWN_HOST
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.HttpStatusException
import network.RemoteRequest

internal class UrlDataTask(
    val url: String,
    val httpMethod: RemoteRequest.HttpMethod,
    val headers: Map<String, String?>?,
    val body: ByteArray?,
    val requestTimeout: Int?) {
    /**
     * Holds only the latest launch; calling execute twice replaces it, so cancel then reaches only
     * the second request.
     */
    private var job: Job? = null

    fun cancel() {
        job?.cancel()
    }

    fun execute(callback: ((UrlDataTask, RequestResult<Pair<String, Map<String, List<String>>?>, Error>) -> Unit)?) {
        // A new scope is made on each call and is tied to no lifecycle, so the request runs until
        // it finishes or cancel is called.
        job = CoroutineScope(Dispatchers.Main).launch {
            var requestResult: RequestResult<Pair<String, Map<String, List<String>>?>, Error>
            // Catch order matters: MalformedURLException, SocketTimeoutException,
            // UnknownHostException and InterruptedIOException are all IOException subclasses, and
            // SocketTimeoutException is an InterruptedIOException. Each must be caught before the
            // broader clause, or it would map to a more general code.
            try {
                val result = withContext(Dispatchers.IO) {
                    val response = RemoteRequest.execute(url, httpMethod, headers, body,
                        requestTimeout
                    )
                    // A null response or a null body counts as bad data, while a null header map
                    // is still a success.
                    if (response != null && response.first != null) {
                        return@withContext RequestResult.Success(response.first!! to response.second)
                    } else {
                        return@withContext RequestResult.Failure(
                            AdErrorCodes.create(
                                BAD_DATA_FROM_REMOTE
                            )
                        )
                    }
                }
                requestResult = result
            } catch (e: MalformedURLException) {
                requestResult = RequestResult.Failure(
                    AdErrorCodes.create(
                        MALFORMED_URL
                    )
                )
            } catch (e: SocketTimeoutException) {
                // The connection Timeout
                requestResult = RequestResult.Failure(
                    AdErrorCodes.create(
                        REQUEST_TIMEOUT
                    )
                )
            } catch (e: UnknownHostException) {
                // UnknownHostException eg when internet connection etc Happen
                requestResult = RequestResult.Failure(
                    AdErrorCodes.create(
                        UNKNOWN_HOST
                    )
                )
            } catch (e: InterruptedIOException) {
                // The request is canceled
                requestResult = RequestResult.Failure(
                    AdErrorCodes.create(
                        REQUEST_CANCELED
                    )
                )
            } catch (e: CancellationException) {
                // The request is canceled
                requestResult = RequestResult.Failure(
                    AdErrorCodes.create(
                        REQUEST_CANCELED
                    )
                )
            } catch (e: IOException) {
                // Any I/O failure not matched by the narrower clauses above maps to
                // REQUEST_INTERRUPTED.
                requestResult = RequestResult.Failure(
                    AdErrorCodes.create(
                        REQUEST_INTERRUPTED
                    )
                )
            } catch (httpStatusException: HttpStatusException) {
                // Only 403 gets its own code; any other status the exception reports, for example
                // 404 or 500, maps to RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED.
                when (httpStatusException.statusCode()) {
                    HttpURLConnection.HTTP_FORBIDDEN -> {
                        requestResult = RequestResult.Failure(
                            AdErrorCodes.create(
                                RESPONSE_403_FORBIDDEN
                            )
                        )
                    }
                    else -> {
                        requestResult = RequestResult.Failure(
                            AdErrorCodes.create(
                                RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED
                            )
                        )
                    }
                }
            }catch (e: Exception) {
                // Any other Exception maps to BAD_DATA_FROM_REMOTE, the same code as a missing
                // body, so no Exception escapes before the callback.
                requestResult = RequestResult.Failure(AdErrorCodes.create(
                    BAD_DATA_FROM_REMOTE))
            }
            // When cancel interrupts the request, withContext throws CancellationException, which
            // is caught above as REQUEST_CANCELED. This call does not suspend, so the callback
            // still receives that failure.
            callback?.invoke(this@UrlDataTask, requestResult)
        }
    }
}
