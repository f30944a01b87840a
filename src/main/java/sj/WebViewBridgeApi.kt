/*
 * The commands a page owner sends to a web view, including setup and teardown.
 */
package sj

/** What a web page's owner may ask of its web view. */
interface WebViewBridgeApi {
    fun goBack()
    fun goForward()
    fun reload()
    fun loadUrl(url: String)
    fun detach()
    fun initialize()
}
