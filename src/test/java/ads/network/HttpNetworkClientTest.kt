/*
 * Checks that HttpNetworkClient expands URL macros before sending a ping and reports success
 * through its callback. The await helper starts a call and idles the Robolectric main looper until
 * the callback delivers a result or 5 s pass.
 */
package ads.network

import android.os.Looper
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vast.types.AdBreakInfo
import vast.types.VastErrorCode

@RunWith(RobolectricTestRunner::class)
class HttpNetworkClientTest {

    private val server = MockWebServer().apply { start() }
    private val client = HttpNetworkClient()

    @After
    fun tearDown() = server.shutdown()

    /** Runs the main looper until the callback has been called. */
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        // The callback stores its argument, and a non-null result ends the wait loop.
        start { result = it }
        val end = System.currentTimeMillis() + 5000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // If the callback never arrives, result stays null and the non-null assertion fails the
        // test here.
        return result!!
    }

    @Test
    fun pingIsMacroExpandedAndSent() {
        server.enqueue(MockResponse())
        val ok = await<Boolean> { done ->
            client.request(server.url("/err?code=[ERRORCODE]&cb=[CACHEBUSTING]").toString(),
                AdBreakInfo(vastError = VastErrorCode.FILE_NOT_FOUND)) { success, _ -> done(success) }
        }
        assertTrue(ok)
        val path = server.takeRequest(1, TimeUnit.SECONDS)!!.path!!
        // ERRORCODE becomes 401, taken from the AdBreakInfo's error, and CACHEBUSTING becomes an
        // eight-digit number.
        assertTrue(path, Regex("/err\\?code=401&cb=\\d{8}").matches(path))
    }
}
