/*
 * Hosts web content with JavaScript enabled and relays page events to one WebViewCallback.
 * setupWebView runs at construction and again through initWebView; each time it creates a new
 * WebClient and ChromeClient, gives each the current callback and installs them on the view.
 * setCallback first hands the callback the shared bridge, then stores it in the view and in both
 * clients, which each keep their own reference. The clients turn page start and finish, load
 * errors, progress and URL-loading decisions into callback calls, and show JavaScript dialog text
 * as toasts. WebViewBridge lets the callback navigate, detach or rebuild the view.
 */
package com.renvolia.framework.mvvvm.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import logging.AppLogger.debug
import logging.AppLogger.error
import sj.WebViewBridgeApi
import sj.WebViewCallback

//----------------------------------------------------------------------------------------------------------------------
//* Companion Functions
//----------------------------------------------------------------------------------------------------------------------

open class AIMWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    /**
     * Static entry points that let WebViewBridge reach the private clearCallbacks and
     * setupWebView.
     */
    companion object {
        @JvmStatic
        fun detachCallbacks(view: AIMWebView) {
            view.clearCallbacks()
        }

        @JvmStatic
        fun initWebView(view: AIMWebView) {
            view.setupWebView()
        }
    }

    //------------------------------------------------------------------------------------------------------------------
    //* Members
    //------------------------------------------------------------------------------------------------------------------

    private var webClient: WebClient? = null
    private var chromeClient: ChromeClient? = null
    /**
     * Created once per view around this instance; every callback passed to setCallback receives
     * this same bridge.
     */
    private val bridge: WebViewBridgeApi = WebViewBridge(this)
    private var callback: WebViewCallback? = null

    //------------------------------------------------------------------------------------------------------------------
    //* Constructor(s)
    //------------------------------------------------------------------------------------------------------------------

    init {
        // The properties above are initialized first, so callback is still null here and both
        // clients start without a callback until setCallback runs.
        setupWebView()
    }

    /**
     * Only the clients lose the callback; the view's own callback field stays set, so a later
     * setupWebView would give it to the new clients again.
     */
    private fun clearCallbacks() {
        webClient?.clearCallback()
        chromeClient?.clearCallback()
    }

    /**
     * Each call replaces both clients with new ones carrying the current callback; clients from an
     * earlier call stop receiving events once they are no longer installed.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)

        webClient = WebClient()
        webClient?.setCallback(callback)

        chromeClient = ChromeClient()
        chromeClient?.setCallback(callback)

        // Set the custom WebViewClient and WebChromeClient
        webClient?.let { webViewClient = it }
        webChromeClient = chromeClient
    }

    //------------------------------------------------------------------------------------------------------------------
    //* Public Functions
    //------------------------------------------------------------------------------------------------------------------

    fun loadHtml(html: String) {
        // Both the base URL and the history URL are null; the string is loaded as UTF-8 HTML.
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /**
     * The callback gets the bridge before it is stored where the clients can call it; passing null
     * clears the callback in the view and in both clients.
     */
    fun setCallback(callback: WebViewCallback?) {
        callback?.setBridge(bridge)
        this.callback = callback
        webClient?.setCallback(callback)
        chromeClient?.setCallback(callback)
    }

    //------------------------------------------------------------------------------------------------------------------
    //* Private Classes
    //------------------------------------------------------------------------------------------------------------------

    private class ChromeClient : WebChromeClient() {

        //--------------------------------------------------------------------------------------------------------------
        //* Members
        //--------------------------------------------------------------------------------------------------------------

        private var callback: WebViewCallback? = null

        //--------------------------------------------------------------------------------------------------------------
        //* Public Functions
        //--------------------------------------------------------------------------------------------------------------

        fun clearCallback() {
            callback = null
        }

        fun setCallback(callback: WebViewCallback?) {
            this.callback = callback
        }

        //--------------------------------------------------------------------------------------------------------------
        //* Event Handler(s)
        //--------------------------------------------------------------------------------------------------------------

        // Handle JavaScript alerts or dialogs
        override fun onJsAlert(
            view: WebView,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            // The alert text is shown as a short toast rather than a dialog, and the result is
            // confirmed at once so the page script continues; a null message shows an empty toast.
            val toast = Toast.makeText(view.context, message ?: "", Toast.LENGTH_SHORT)
            toast.show()
            result?.confirm()
            return true // Prevents the default alert behavior
        }

        // Handle JavaScript confirm dialogs
        override fun onJsConfirm(
            view: WebView,
            url: String?,
            message: String?,
            result: JsResult?
        ): Boolean {
            val toast = Toast.makeText(view.context, message ?: "", Toast.LENGTH_SHORT)
            toast.show()
            // Returning false leaves the confirm to the WebView's default handling, so the toast
            // is shown in addition to it and result is not touched here.
            return false
        }

        // Handle JavaScript prompt dialogs
        override fun onJsPrompt(
            view: WebView,
            url: String?,
            message: String?,
            defaultValue: String?,
            result: JsPromptResult?
        ): Boolean {
            val toast = Toast.makeText(view.context, message ?: "", Toast.LENGTH_SHORT)
            toast.show()
            // As with confirm, the toast shows the prompt text and false hands the prompt itself
            // to default handling.
            return false
        }

        // Detect the loading progress
        override fun onProgressChanged(view: WebView, progress: Int) {
            debug(this, "Loading: $progress%")
            // Anything from 80 up counts as loaded: 79 calls onLoading, 80 calls onLoaded, and
            // each later update up to 100 calls onLoaded again.
            if (progress >= 80) callback?.onLoaded()
            else callback?.onLoading()
        }
    }

    /**
     * Forwards page events to the callback; with no callback set, the forwarding handlers do
     * nothing and URL loading is never overridden.
     */
    private class WebClient : WebViewClient() {

        //--------------------------------------------------------------------------------------------------------------
        //* Members
        //--------------------------------------------------------------------------------------------------------------

        private var callback: WebViewCallback? = null

        //--------------------------------------------------------------------------------------------------------------
        //* Public Functions
        //--------------------------------------------------------------------------------------------------------------

        fun clearCallback() {
            callback = null
        }

        fun setCallback(callback: WebViewCallback?) {
            this.callback = callback
        }

        //--------------------------------------------------------------------------------------------------------------
        //* Event Handler(s)
        //--------------------------------------------------------------------------------------------------------------

        override fun onPageFinished(view: WebView, url: String?) {
            callback?.onPageFinished(url)
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            callback?.onPageStarted(url)
        }

        override fun onReceivedError(
            view: WebView,
            errorCode: Int,
            description: String?,
            failingUrl: String?
        ) {
            // The callback only learns that an error happened; the code, description and failing
            // URL are not passed on.
            callback?.onError()
        }

        // Handle the render process gone scenario
        override fun onRenderProcessGone(
            view: WebView,
            detail: RenderProcessGoneDetail?
        ): Boolean {
            // Log the crash
            error(this, "The WebView rendering process crashed!")
            // A WebView whose renderer is gone cannot be used again: it leaves the screen and is destroyed
            (view.parent as? ViewGroup)?.removeView(view)
            view.destroy()

            // Return true to indicate that the crash was handled
            return true
        }

        // Let the callback decide whether the URL loading is overridden
        @Deprecated("Deprecated in Java")
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            // With no callback set, false lets the WebView load the URL itself.
            return callback?.shouldOverrideUrlLoading(url) ?: false
        }
    }
}
