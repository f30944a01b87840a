/*
 * Runs AdRequestConnection and the tracking dispatcher against a local MockWebServer that answers
 * VAST by path. The tests cover a wrapper followed to its InLine ad, with the merged pings fired
 * as playback passes them, and request failures. They also cover an empty VAST whose error URL
 * comes back as a no-ad URL, and media file and companion choice made by VastContainer alone.
 * Helpers idle the main looper until the callback arrives and drain the server's log of paths.
 */
package ad.fetcher

import ad.callback.AdCompletionCallback
import ad.manager.AdManager
import ad.manager.AdManagerObserver
import ad.manager.VastAd
import ad.player.AdMediaFile
import ad.player.AdMediaSource
import ad.player.TrackingUrlResolver
import adplayer.AdTrackingDispatcher
import adplayer.MediaAdData
import adplayer.ProgressPositionTracker
import analytics.sink.AnalyticsLifecycle
import android.os.Looper
import app.notify.AdErrorCodes
import app.notify.AdErrorCodes.CompanionErrorCode
import com.ad.core.companion.CompanionAdProvider
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vast.Tracking
import vast.VastContainer
import vast.types.AdBreakInfo
import vast.types.VastErrorCode

@RunWith(RobolectricTestRunner::class)
class AdRequestConnectionTest {

    /**
     * Keyed by the path without its query; an unknown path gets an empty 200 response, so every
     * tracking ping succeeds.
     */
    private val responses = mutableMapOf<String, MockResponse>()
    /**
     * Started while the test instance is built, because base below needs the port; JUnit creates a
     * new instance, and so a new server, for each test.
     */
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                responses[request.path!!.substringBefore('?')] ?: MockResponse()
        }
        start()
    }
    /**
     * The IP-literal form of the server address. Ad requests to it are refused as an unsupported
     * host, so tags are fetched through localhost, yet the media and ping URLs inside the VAST use
     * this form and still arrive.
     */
    private val base = "http://127.0.0.1:${server.port}"

    @After
    fun tearDown() = server.shutdown()

    private class Result(val ads: List<VastAd>?, val errors: Map<Int, List<String>>?, val error: Error?)

    private fun serve(path: String, vast: String) {
        responses[path] = MockResponse().setBody(vast)
    }

    private fun idleUntil(done: () -> Boolean) {
        // Polls for up to five seconds: idling runs callbacks posted to the main looper, and the
        // sleep lets network threads make progress. A timeout simply returns and leaves the
        // caller's checks to fail.
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /** Requests the tag on the allowed host name of the local server. */
    private fun requestAds(url: String): Result {
        var result: Result? = null
        AdRequestConnection(AdRequest.Builder().setUrl(url).build()).requestAds(AdBreakInfo()) { ads, errors, error, _ ->
            result = Result(ads, errors, error)
        }
        idleUntil { result != null }
        return result!!
    }

    /** The paths that reached the server so far, in order. */
    private fun paths(): List<String> {
        val list = mutableListOf<String>()
        while (true) {
            // takeRequest returns null once 200 ms pass with nothing queued, which ends the loop;
            // taken requests are consumed, so each call sees only the requests made since the
            // previous call.
            list += server.takeRequest(200, TimeUnit.MILLISECONDS)?.path ?: return list
        }
    }

    /** Module URLs for impressions and clicks, so a swap between the two shows. */
    private val resolver = object : TrackingUrlResolver {
        override fun resolveImpressionUrls(adSource: AdMediaSource, mediaFile: AdMediaFile) = listOf("$base/module/imp")
        override fun resolveClickUrls(adSource: AdMediaSource, mediaFile: AdMediaFile) = listOf("$base/module/click")
        override fun resolveSkipUrls(adSource: AdMediaSource, mediaFile: AdMediaFile) = null
        override fun resolveNoAdUrls(adSource: AdMediaSource, noAdUrl: String) = null
        override fun resolveTrackingUrls(event: Tracking.TrackingEvent, adSource: AdMediaSource, mediaFile: AdMediaFile) = null
        override fun resolveErrorUrls(errorCode: VastErrorCode, adSource: AdMediaSource, mediaFile: AdMediaFile) = null
    }

    /**
     * A stub manager whose only working part is adProviderRef, the route by which the dispatcher
     * reaches the module URLs; resolver is a field here, so the weak reference stays valid.
     */
    private val manager = object : AdManager {
        override val analyticsLifecycle: AnalyticsLifecycle? = null
        override val adProviderRef: WeakReference<TrackingUrlResolver?>? = WeakReference(resolver)
        override val adBreakInfo: AdBreakInfo? = null
        override val vastAds: List<VastAd> = emptyList()
        override val videoViewId: Int? = null
        override val completionCallback: AdCompletionCallback? = null
        override val player: ad.player.AdPlayer? = null
        override val trackingDispatcher = adplayer.AdTrackingDispatcher()
        override fun skipAd() {}
        override fun playMediaFile(adData: VastAd) {}
        override fun play() {}
        override fun addAd(adData: VastAd) {}
        override fun buildReport() = AdBreakInfo()
        override fun addListener(listener: AdManagerObserver) {}
        override fun release() {}
    }

    /**
     * Only the URL, bitrate and MIME type vary between calls.
     */
    private fun media(name: String, bitrate: Int, type: String = "audio/mpeg") =
        "<MediaFile delivery=\"progressive\" type=\"$type\" bitrate=\"$bitrate\" width=\"640\" height=\"360\">$name</MediaFile>"

    /**
     * One InLine ad with id a1, 20 seconds long, with an impression and three quartile trackings;
     * an optional companion creative is appended after the Linear one.
     */
    private fun inline(mediaFiles: String, companion: String = "") = """<VAST version="4.0"><Ad id="a1"><InLine>
        <AdSystem>S</AdSystem><AdTitle>T</AdTitle><Impression>$base/imp/inline</Impression>
        <Creatives><Creative id="c1"><Linear><Duration>00:00:20</Duration><TrackingEvents>
        <Tracking event="firstQuartile">$base/q1</Tracking><Tracking event="midpoint">$base/mid</Tracking>
        <Tracking event="thirdQuartile">$base/q3</Tracking></TrackingEvents>
        <MediaFiles>$mediaFiles</MediaFiles></Linear></Creative>$companion</Creatives></InLine></Ad></VAST>"""

    /**
     * A Wrapper pointing at next, with its own impression, an error URL that carries the
     * [ERRORCODE] macro, and one firstQuartile tracking, but no media.
     */
    private fun wrapper(next: String) = "<VAST version=\"4.0\"><Ad id=\"w1\"><Wrapper><AdSystem>S</AdSystem>" +
        "<VASTAdTagURI>$next</VASTAdTagURI><Impression>$base/imp/wrapper</Impression>" +
        "<Error>$base/err/wrapper?code=[ERRORCODE]</Error>" +
        "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"firstQuartile\">$base/q1/wrapper</Tracking>" +
        "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>"

    @Test
    fun wrapperIsFollowedToItsInLineAdWhosePingsFireAsPlaybackPasses() {
        serve("/tag", wrapper("$base/inline"))
        serve("/inline", inline(media("$base/high.mp3", 3000) + media("$base/low.mp3", 128)))

        val result = requestAds("http://localhost:${server.port}/tag")
        val ad = result.ads!!.single()
        assertNull(result.error)
        // Of the bitrates 3000 and 128, the higher one is chosen.
        assertEquals("$base/high.mp3", ad.creativeUrl)
        // Exactly the two VAST fetches, in order; choosing the media file downloads nothing.
        assertEquals(listOf("/tag", "/inline"), paths())

        val dispatcher = AdTrackingDispatcher()
        dispatcher.trackImpression(manager, ad, true)
        // A second impression of the same ad is not sent again
        dispatcher.trackImpression(manager, ad, true)
        val tracker = ProgressPositionTracker()
        tracker.loadProgressPositions(ad, 20.0)
        // 0.3 passes the first quartile and 0.6 passes the midpoint, but neither reaches three
        // quarters, so no /q3 ping is expected.
        for (fraction in listOf(0.3, 0.6)) {
            tracker.getPassedPositions(fraction)?.forEach { dispatcher.trackPosition(manager, ad, 20.0, it, true) }
        }
        // 8 is the two VAST fetches plus six pings. These are three impressions (InLine, wrapper,
        // module) sent once despite two calls, two firstQuartile pings and one midpoint. The pings
        // go out concurrently, so they are compared as a set.
        idleUntil { server.requestCount >= 8 }
        assertEquals(setOf("/imp/inline", "/imp/wrapper", "/module/imp", "/q1", "/q1/wrapper", "/mid"), paths().toSet())
        dispatcher.trackClick(manager, ad)
        idleUntil { server.requestCount >= 9 }
        // Neither VAST has a ClickTracking element, so the module URL is the only click ping.
        assertEquals(listOf("/module/click"), paths())
        // The VastAd's tracking URLs are its VAST error URLs, the wrapper's included
        dispatcher.trackError(manager, ad, null, true)
        idleUntil { server.requestCount >= 10 }
        // The macro arrives filled with 400, the number of GENERAL_LINEAR_ERROR; only the wrapper
        // has an Error element.
        assertEquals(listOf("/err/wrapper?code=400"), paths())
    }

    @Test
    fun requestFailures() {
        // A host outside the allow-list is never requested
        assertEquals(CompanionErrorCode.UNSUPPORTED_HOST, (requestAds("$base/tag").error as AdErrorCodes).code)
        assertEquals(0, server.requestCount)

        responses["/missing"] = MockResponse().setResponseCode(404)
        assertEquals(CompanionErrorCode.RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED,
            (requestAds("http://localhost:${server.port}/missing").error as AdErrorCodes).code)

        // A wrapper chain that never ends stops at the wrapper limit and pings the wrappers' error URLs
        serve("/loop", wrapper("$base/loop"))
        assertEquals(CompanionErrorCode.WRAPPER_LIMIT, (requestAds("http://localhost:${server.port}/loop").error as AdErrorCodes).code)
        // 13 is one /missing fetch, six /loop fetches and six error pings; the refused request
        // added nothing.
        idleUntil { server.requestCount >= 13 }
        val requested = paths()
        assertEquals(6, requested.count { it == "/loop" })
        assertEquals(6, requested.count { it.startsWith("/err/wrapper") })
    }

    @Test
    fun emptyVastGivesItsErrorUrlsWhichAreFiredAsNoAdPings() {
        serve("/empty", "<VAST version=\"4.0\"><Error>$base/noad?code=[ERRORCODE]</Error></VAST>")
        val result = requestAds("http://localhost:${server.port}/empty")
        assertEquals(emptyList<VastAd>(), result.ads)
        val noAdUrl = result.errors!![0]!!.single()
        // The macro is filled with 303, the number of NO_VAST_RESPONSE_AFTER_WRAPPER, even though
        // no wrapper was involved.
        assertEquals("$base/noad?code=303", noAdUrl)

        // resolveNoAdUrls returns null in the stub resolver, so only this URL is pinged.
        AdTrackingDispatcher().fireNoAdUrls(manager, noAdUrl, true)
        idleUntil { server.requestCount >= 2 }
        assertEquals(listOf("/empty", "/noad?code=303"), paths())
    }

    /**
     * Parses the XML with no network call; single throws unless exactly one ad comes out.
     */
    private fun mediaAd(vast: String): MediaAdData {
        val ad = VastContainer.Builder().withVastXml(vast).build()!!.getAds()!!.single()
        return MediaAdData(ad.id, ad, emptyList())
    }

    @Test
    fun mediaFileAndCompanionChoice() {
        // HIGH quality takes the highest bitrate above the medium band; media the player cannot open is skipped
        assertEquals("$base/mid2.mp3", mediaAd(inline(media("file:///sdcard/a.mp3", 9000) +
            media("assets://a.mp3", 8000) + media("$base/mid.mp3", 1000) + media("$base/mid2.mp3", 1600))).creativeUrl)
        // As the only file, a rawresource URI is kept despite its bitrate of 64.
        assertEquals("rawresource://123", mediaAd(inline(media("rawresource://123", 64))).creativeUrl)

        // Without a preferred type the first companion with any usable resource wins: HTML, then iframe, then static
        val ad = mediaAd(inline(media("$base/a.mp3", 128),
            "<Creative><VallaNo><Companion width=\"300\" height=\"250\">" +
                "<StaticResource creativeType=\"image/png\">$base/c.png</StaticResource>" +
                "<IFrameResource>$base/frame.html</IFrameResource></Companion></VallaNo></Creative>"))
        // No HTML resource exists, so the iframe wins over the static image even though the image
        // comes first. The Companion is also found inside a VallaNo element.
        assertEquals(CompanionAdProvider.IFRAME, ad.companionResourceType)
        assertEquals("$base/frame.html", ad.companionResource)
    }
}
