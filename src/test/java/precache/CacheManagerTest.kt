/*
 * Downloads one asset through CacheManager from a MockWebServer, then reads it back through a
 * cache data source after the server has shut down, so the bytes can only come from the cache. A
 * validated network is first set on the active network with Robolectric shadows. The test then
 * waits by polling for the started and completed callbacks. Only after that does it open an
 * ExoPlayer data source from createCacheDataSourceFactory on the same URL.
 */
package precache

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import context.AppContextHolder
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class CacheManagerTest {

    @Test
    fun downloadedAssetIsPlayedFromTheSharedCache() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.init(app)
        // Downloads wait for a validated network.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        // The capability is attached to the active network so that the download starts instead of
        // waiting.
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("creative-bytes"))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val url = "http://127.0.0.1:${server.port}/ad.mp3"
        val heard = mutableListOf<String>()
        val listener = object : CacheManager.DownloadListener {
            override fun onDownloadStarted(url: String) { heard += "started" }
            override fun onDownloadCompleted(url: String) { heard += "completed" }
            override fun onDownloadFailed(url: String, error: Error) { heard += "failed ${error.message}" }
        }
        CacheManager.instance.downloadAsset(url, listener)
        // The loop idles the main looper on each pass so any callbacks posted there run, and
        // sleeps briefly between passes; the ten-second deadline keeps the test from hanging if
        // completion never comes.
        val end = System.currentTimeMillis() + 10_000
        while ("completed" !in heard && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // Exactly these two events in this order: a failed callback would add an entry and break
        // the match.
        assertEquals(listOf("started", "completed"), heard)
        server.shutdown()

        // With the server gone, playback still reads the creative, from the cache.
        val source = CacheManager.instance.createCacheDataSourceFactory(DefaultHttpDataSourceFactory("test")).createDataSource()
        source.open(DataSpec(Uri.parse(url)))
        val buffer = ByteArray(64)
        // The 14-byte body fits the 64-byte buffer, so one read returns all of it.
        val read = source.read(buffer, 0, buffer.size)
        source.close()
        assertEquals("creative-bytes", String(buffer, 0, read))
    }
}
