/*
 * Exposes AIMWebView operations through WebViewBridgeApi, forwarding navigation and loads
 * directly. detach clears the view's callback and then the clients', and initialize rebuilds the
 * clients through the companion.
 */
package com.renvolia.framework.mvvvm.view

import sj.WebViewBridgeApi

internal class WebViewBridge internal constructor(private val webView: AIMWebView) :
    WebViewBridgeApi {
    override fun goBack() {
        webView.goBack()
    }

    override fun goForward() {
        webView.goForward()
    }

    override fun reload() {
        webView.reload()
    }

    override fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    override fun detach() {
        webView.setCallback(null)
        AIMWebView.detachCallbacks(webView)
    }

    override fun initialize() {
        AIMWebView.initWebView(webView)
    }
}
