/*
 * Gets the bridge for commanding the web view, then page load events and URL override decisions.
 */
package sj

/** Hears a web view's page events. */
interface WebViewCallback {
    fun setBridge(bridge: WebViewBridgeApi)
    fun onLoaded()
    fun onLoading()
    fun onPageStarted(url: String?)
    fun onPageFinished(url: String?)
    fun onError()
    fun shouldOverrideUrlLoading(url: String?): Boolean
}
