/*
 * Runs UrlDataTask three times against a MockWebServer whose queued responses are taken in order.
 * A 200 with a body and a header yields a success pair of that body and the header map. 403 maps
 * to its own companion error code, and 500 falls to the code for unhandled status codes.
 */
package app.notify

import android.os.Looper
import app.notify.AdErrorCodes.CompanionErrorCode
import network.RemoteRequest
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UrlDataTaskTest {

    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
    }

    /**
     * Starts one GET request and waits up to 10 s of real time, idling the main looper on each
     * pass so that a callback posted there can run; result!! throws if no result came in time.
     */
    private fun run(): RequestResult<Pair<String, Map<String, List<String>>?>, Error> {
        var result: RequestResult<Pair<String, Map<String, List<String>>?>, Error>? = null
        UrlDataTask(server.url("/vast").toString(), RemoteRequest.HttpMethod.GET, null, null, 5000)
            .execute { _, r -> result = r }
        val deadline = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return result!!
    }

    /**
     * Throws ClassCastException if the result is a success or its error is not an AdErrorCodes.
     */
    private fun errorCode(result: RequestResult<*, Error>) =
        ((result as RequestResult.Failure).error as AdErrorCodes).code

    @Test
    fun statusAndBodyMapToTheResult() {
        server.enqueue(MockResponse().setBody("<VAST/>").addHeader("X-Test", "1"))
        server.enqueue(MockResponse().setResponseCode(403))
        server.enqueue(MockResponse().setResponseCode(500))

        val success = run()
        assertEquals("<VAST/>", success.value?.first)
        assertEquals(listOf("1"), success.value?.second?.get("X-Test"))
        assertEquals(CompanionErrorCode.RESPONSE_403_FORBIDDEN, errorCode(run()))
        assertEquals(CompanionErrorCode.RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED, errorCode(run()))
    }
}
