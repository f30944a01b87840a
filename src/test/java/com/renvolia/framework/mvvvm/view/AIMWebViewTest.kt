/*
 * Checks that the web view hands its callback a bridge and forwards page events to it. The test
 * drives the view through that bridge, then fires the Robolectric shadow's web and chrome clients
 * by hand and compares the callback's record of events in order. Detaching through the bridge must
 * stop any later event from reaching the callback.
 */
package com.renvolia.framework.mvvvm.view

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import sj.WebViewBridgeApi
import sj.WebViewCallback

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AIMWebViewTest {

    /**
     * Records each callback as a short string, so one list comparison checks both which events
     * arrived and their order; it also keeps the bridge that setCallback hands over.
     */
    private class Events : WebViewCallback {
        val seen = mutableListOf<String>()
        lateinit var pageBridge: WebViewBridgeApi
        override fun setBridge(bridge: WebViewBridgeApi) { pageBridge = bridge }
        override fun onLoaded() { seen += "loaded" }
        override fun onLoading() { seen += "loading" }
        override fun onPageStarted(url: String?) { seen += "started $url" }
        override fun onPageFinished(url: String?) { seen += "finished $url" }
        override fun onError() { seen += "error" }
        /**
         * Returning true lets the test check that the view passes the callback's answer back to
         * the client.
         */
        override fun shouldOverrideUrlLoading(url: String?): Boolean { seen += "override $url"; return true }
    }

    @Test
    fun pageEventsReachTheCallbackWhichDrivesTheViewThroughItsBridge() {
        val view = AIMWebView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        val events = Events()
        view.setCallback(events)
        events.pageBridge.loadUrl("http://127.0.0.1/page")
        assertEquals("http://127.0.0.1/page", shadowOf(view).lastLoadedUrl)

        val client = shadowOf(view).webViewClient
        val chrome = shadowOf(view).webChromeClient
        client.onPageStarted(view, "http://127.0.0.1/page", null)
        // Progress 50 shows up in the record as loading and 80 as loaded, between the start and
        // finish events.
        chrome.onProgressChanged(view, 50)
        chrome.onProgressChanged(view, 80)
        client.onPageFinished(view, "http://127.0.0.1/page")
        assertEquals(true, client.shouldOverrideUrlLoading(view, "http://127.0.0.1/next"))
        assertEquals(listOf("started http://127.0.0.1/page", "loading", "loaded", "finished http://127.0.0.1/page",
            "override http://127.0.0.1/next"), events.seen)

        // Once detached, events no longer reach the callback.
        events.pageBridge.detach()
        client.onPageFinished(view, "http://127.0.0.1/page")
        assertEquals(5, events.seen.size)
    }
}
