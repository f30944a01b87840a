/*
 * Resolves an ad request into a tree of VAST responses by following wrapper tag URIs, then
 * flattens the tree into inline ads and error-tracking URLs for the caller. requestAds goes
 * through fetchAds, which checks the request host, creates an empty root node and calls
 * fetchVastNode. Each response's ads become child nodes that are fetched recursively, each with a
 * macro context extended by mergeMacroContext. A Phaser counts outstanding requests: each request
 * registers before it is sent and deregisters when its callback ends, and the last deregistration
 * starts processFinalAdTree on a background coroutine. Failures are stored on nodes and reported
 * through reportError, and are later pinged to the error URLs of every wrapper up the chain.
 */
package ad.fetcher

import ad.manager.VastAd
import adplayer.MediaAdData
import ads.network.HttpNetworkClient
import ads.network.NetworkClient
import android.content.pm.PackageManager
import app.notify.AdErrorCodes
import app.notify.AdErrorCodes.CompanionErrorCode
import app.notify.RequestResult
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URL
import java.util.concurrent.Phaser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import vast.types.AdBreakInfo
import vast.types.VastErrorCode
import macroprocessor.MacroProcessor
import sdk.AppContextHolder
import vast.Ad
import vast.VastContainer
import vast.Wrapper

/**
 * Each instance serves one AdRequest, and all requests in its tree share the fields below, so
 * lastResponseTime holds whichever callback finished last.
 */
class AdRequestConnection(private  val adRequest: AdRequest) {

    // Node of the ad response tree
    // This will be later traversed to represent untangled tree with wrapper ads as child nodes under parent node
    private class AdNode() {
        // Parent node if present
        var parent:AdNode? = null
        /**
         * In this class ErrorContent is only created for the root, since every child node starts
         * as AdContent. errors is a var so that error URLs from a parsed response can be attached
         * to an existing AdContent.
         */
        sealed class NodeContent private constructor(
            // The ad response for this node from the 'ad' server
            val ad:Ad? = null,
            // Error list, if present
            var errors:List<String>? = null ) {
            class ErrorContent(errors: List<String>): NodeContent(errors = errors)
            class AdContent(ad:Ad): NodeContent(ad = ad)
        }
        // Response/Error content
        var content:NodeContent? = null
        // Child nodes
        var children:List<AdNode>? = null

        // Error belonging to this node
        var error:Error? = null

        /**
         * Walks the parent links, so the list runs nearest first: for a node two levels under the
         * root it is [parent, root].
         */
        val ancestors:List<AdNode> get() {
            val retVal = arrayListOf<AdNode>()
            var ancestor = parent
            while(ancestor != null) {
                retVal.add(ancestor)
                ancestor = ancestor.parent
            }
            return retVal
        }

        // The raw response (body and headers) received for this node
        var wrapperResponse:Pair<String, Map<String, List<String>>>? = null

        /**
         * Only children == null makes a leaf, so unfetched inline ads, failed wrappers and a root
         * that never got a response all appear here. An empty, non-null children list contributes
         * nothing.
         */
        val leafNodes:List<AdNode> get() {
            val retVal = arrayListOf<AdNode>()
            // Traverse all the subtree
            val childNodes = children
            if (childNodes == null) {
                retVal += this
            } else {
                for(child in childNodes) {
                    retVal += child.leafNodes
                }
            }
            return retVal
        }

        /**
         * Pre-order: a node comes before its subtree, and children keep response order.
         * processFinalAdTree relies on this order to number ads and key error URLs.
         */
        val allNodes:List<AdNode> get() {
            val retVal = mutableListOf(this)
            children?.forEach {
                retVal.addAll(it.allNodes)
            }
            return retVal
        }

        /**
         * Counts ancestors except the root. A first-level ad under the empty root has depth 0 and
         * its wrapped child has depth 1, so the limit of 5 in fetchVastNode trips at the sixth
         * nested level of ads.
         */
        val depth: Int get() {
            var ancestor = parent
            var level = 0
            while(ancestor?.parent != null) {
                level++
                ancestor = ancestor.parent
            }
            return level
        }

        val isLeaf get() = children == null
    }

    /**
     * Milliseconds from sending a request to its answer, written in every callback and added to
     * analytics events once set.
     */
    private var lastResponseTime:Long? = null

    // Timeout in seconds
    private var timeout = 3.0

    /**
     * Used both for the VAST fetches and for the error-URL pings sent with no callback in
     * processFinalAdTree.
     */
    private var requester: NetworkClient = HttpNetworkClient()

    /**
     * A request host passes the check in fetchAds if it equals an entry or ends with a dot plus an
     * entry, ignoring case. So "a.localhost" passes and "xlocalhost" does not.
     */
    private val trustedHosts = listOf("partner-one.example", "partner-two.example", "partner-three.example", "localhost")

    /**
     * Context used only to expand macros in error URLs; it carries nothing but the VAST error
     * code.
     */
    private fun errorMacroContext(vastError: VastErrorCode?): AdBreakInfo =
            AdBreakInfo(
                    vastError = vastError
            )

    /**
     * Stores the first value of the named response header in the process-wide
     * AppContextHolder.xpaidHeader, but only when at least one given node holds an inline ad.
     * getValue throws when the header is absent; the catch below swallows that, leaving the stored
     * header unchanged.
     */
    private fun updateXpaidHeader(list: List<AdNode>?, response: Pair<String, Map<String, List<String>>>?) {
        try {
            // Update the xpaid header (if any)
            val xpaidValues =  response?.second?.getValue("aw_0_awz.xpaid")
            if (xpaidValues != null && (xpaidValues.size > 0)) {
                val nonParents = list?.filter {
                    it.content?.ad?.inLine != null
                }
                if (nonParents != null && nonParents.size > 0) {
                    AppContextHolder.xpaidHeader = xpaidValues[0]
                    println("Setting new xpaid header: ${AppContextHolder.xpaidHeader}")
                }
            }
        } catch (e:Exception) { }
    }

    /**
     * Every exit either records node.error or leaves a node that needs no request. The phaser is
     * registered before sending and released in the callback's finally block after child fetches
     * start. Children therefore register before their parent deregisters, and the phase cannot
     * advance while requests are still pending.
     */
    private fun fetchVastNode(node:AdNode, requestTimeout:Double, phaser:Phaser, parentContext: AdBreakInfo) {
        // Applies to a missing or malformed wrapper tag URI; it becomes BAD_URL only when the
        // request URI is used instead.
        var errorCode = CompanionErrorCode.BAD_VAST_WRAPPER_URL
        val wrapperUrl = when(val content = node.content) {
            is AdNode.NodeContent.AdContent -> {
                val tagUri = content.ad?.wrapper?.also {
                    // Only follow if this is allowed as per parent
                    node.parent?.content.let {
                        if (it is AdNode.NodeContent.AdContent) {
                            if (it.ad?.wrapper?.followAdditionalWrappers == false) {
                                node.error = AdErrorCodes.create(CompanionErrorCode.WRAPPER_NOT_ALLOWED).also {
                                    reportError(it, parentContext)
                                }
                                return
                            }
                        }
                    }
                    // Depth 5 is the sixth level of nested ads below the root.
                    if (node.depth == 5) {
                        node.error = AdErrorCodes.create(CompanionErrorCode.WRAPPER_LIMIT).also {
                            reportError(it, parentContext)
                        }
                        return
                    }
                }?.vastAdTagUri
                // Inline ads need no further request
                if (content.ad?.inLine != null) {
                    // Returns before any phaser registration, so inline leaves never hold up
                    // completion.
                    return
                }
                // An ad without a tag URI fails the URL check below; only the root falls back
                tagUri ?: ""
            }
            is AdNode.NodeContent.ErrorContent -> {
                // An ErrorContent node yields null, so like the root it falls back to the request
                // URI.
                null
            }
            else -> null
        } ?: adRequest.uri.toString().also { errorCode = CompanionErrorCode.BAD_URL }

        // Check if this is a valid url
        try {
            // Parsing checks only syntax. The empty string from an ad with neither a wrapper nor
            // an inline part fails here, and so does "null" when adRequest.uri is null.
            URL(wrapperUrl)
        } catch (e: Exception) {
            node.error = AdErrorCodes.create(errorCode).also {
                reportError(it, parentContext)
            }
            // Error out
            return
        }

        // New macro context for processing any macros in main url
        AppContextHolder.let {
            // Player position, ad type, player controls and a "name/version app/versionName"
            // string feed this request's macros; without a player the SDK name stays "unknown".
            val lastAdPlaybackTime = it.adSession?.player?.getPosition()
            val media = it.adSession?.adType
            var player = "unknown"
            if (it.adSession?.player != null) {
                val app = it.getContext()?.packageName ?: "unknown"
                val version = it.getContext()?.let {
                    try {
                        // Looking up the app's own package can throw; the version then becomes
                        // "unknown".
                        it.packageManager.getPackageInfo(it.packageName, PackageManager.GET_META_DATA).versionName
                    } catch (e: Exception) {
                        null
                    }
                } ?: "unknown"
                player = "${it.adSession?.player?.name}/${it.adSession?.player?.version} $app/$version"
            }
            val subCc = it.adSession?.player?.controls
            val macroContext = AdBreakInfo(itemDuration = lastAdPlaybackTime, breaksPosition = 1, itemType = media, subtitlesLanguages = subCc, adSdkName =  player)
            // Inherit the parent's values
            macroContext.mergeFrom(parentContext)
            // The macros in the uri are processed only once keeping the original urls
            val finalUrl = MacroProcessor.process(wrapperUrl, macroContext)

            // Wait for the request group to complete
            phaser.register()
            // Start of the interval stored in lastResponseTime.
            val startTime = System.currentTimeMillis()

            // The when yields the error to report. Successful branches leave through
            // return@requestWithTimeout, which still runs the finally block.
            requester.requestWithTimeout(finalUrl, requestTimeout) { reply ->
                lastResponseTime = System.currentTimeMillis() - startTime
                try {
                    // Initialize the parent node first
                    val reportedError = when (reply) {
                        is RequestResult.Failure<*> -> {
                            // An error response
                            ((reply.error as? AdErrorCodes) ?: AdErrorCodes.create(CompanionErrorCode.UNDEFINED)).also { node.error = it }
                        }
                        else -> {
                            // Only the body is parsed, but the whole pair (body plus headers) is
                            // kept as wrapperResponse. For the root, that pair is what the caller
                            // gets back.
                            val body = reply.value?.first
                            if (body != null) {
                                // A null container means the XML could not be turned into a VAST
                                // document, which gives PARSING_ERROR.
                                val vastContainer = VastContainer.Builder().withVastXml(body).build()
                                val errorContent = vastContainer?.getErrorList()
                                val childAds = vastContainer?.getAds()
                                // Assign tracking to current node
                                node.wrapperResponse = reply.value
                                if (vastContainer == null) {
                                    AdErrorCodes.create(CompanionErrorCode.PARSING_ERROR).also { node.error = it }
                                } else {
                                    if (errorContent != null) {
                                        // Assign this error list to the tree
                                        val previous = node.content
                                        // For a child, previous is its AdContent, so the URLs
                                        // attach to the ad; the root has no content yet and gets a
                                        // new ErrorContent.
                                        if (previous != null) {
                                            previous.errors = errorContent
                                        } else {
                                            node.content = AdNode.NodeContent.ErrorContent(errorContent)
                                        }
                                    }
                                    if (childAds != null) {
                                        // An empty ad list yields an empty, non-null children
                                        // list: the node stops being a leaf and nothing is fetched
                                        // below it.
                                        node.children = childAds.map { ad ->
                                            AdNode().also { child ->
                                                child.parent = node
                                                child.content = AdNode.NodeContent.AdContent(ad = ad)
                                            }
                                        }
                                        if (node.children != null) {
                                            // Update xpaid header if needed
                                            updateXpaidHeader(node.children, node.wrapperResponse)
                                            // Fetch each ad with the new macro context
                                            node.children?.forEach { childNode ->
                                                val wrapper = childNode.content?.ad?.wrapper
                                                // Combine the existing categories with the wrapper categories
                                                val nextContext = mergeMacroContext(parentContext, wrapper)
                                                // The child context is built from parentContext plus
                                                // the child wrapper's blocked categories, not from
                                                // this request's macroContext. This call registers
                                                // any child request before the finally block
                                                // deregisters this one.
                                                fetchVastNode(childNode, requestTimeout, phaser, nextContext)
                                            }
                                        }
                                    }
                                    // Error URLs or an ad list, even an empty one, count as a
                                    // usable response, and nothing is reported.
                                    if (errorContent != null || childAds != null) {
                                        // Done!
                                        return@requestWithTimeout
                                    } else {
                                        // A parsed VAST document with neither ads nor error URLs
                                        // lands here.
                                        AdErrorCodes.create(CompanionErrorCode.NO_ADS_OR_ERRORS_IN_VAST).also { node.error = it }
                                    }
                                }
                            } else {
                                // A success reply without a body.
                                AdErrorCodes.create(CompanionErrorCode.BAD_DATA_FROM_REMOTE).also { node.error = it }
                            }
                        }
                    }
                    // Report the error
                    reportError(reportedError, macroContext)
                } finally {
                    // Complete the request in any case
                    phaser.arriveAndDeregister()
                }


            }
        }
    }

    /**
     * Numbers inline ads from 0 in pre-order and keys each node's error URLs by the number the
     * next ad will get. Example: the root's URLs come first with index -1, so they go under key 0;
     * a node reached after ads 0 and 1 files its URLs under key 2. Each leaf error then pings the
     * error URLs of the leaf's wrapper and of every ancestor wrapper, expanded with that error's
     * VAST code. Finally the handler runs on a background coroutine: with ads and URLs if either
     * is non-empty, otherwise with the first leaf error or NO_ADS.
     */
    private fun processFinalAdTree(root:AdNode, handler:(List<VastAd>?, Map<Int, List<String>>?, Error?, Pair<String, Map<String, List<String>>>?) -> Unit) {
        // Traverse the node tree in the loaded state and simplify all the content ads into an array of Ad
        var index = -1
        val nodes = root.allNodes
        val errorUrls:MutableMap<Int, MutableList<String>> = mutableMapOf()
        val ads:List<MediaAdData> = nodes.mapNotNull { node ->
            var mediaAd:MediaAdData? = null
            node.content?.also {
                // Process any errors
                it.errors?.also { errors ->
                    if (errors.isNotEmpty()) {
                        // Errors are keyed by the index of the next ad
                        val errorIndex = index + 1
                        if (errorUrls[errorIndex] == null) {
                            errorUrls[errorIndex] = ArrayList()
                        }
                        // Every collected error URL gets this one code, whatever node it came
                        // from.
                        val errorContext = errorMacroContext(VastErrorCode.NO_VAST_RESPONSE_AFTER_WRAPPER)
                        errors.forEach { link ->
                            // Error request
                            errorUrls[errorIndex]?.add( MacroProcessor.process(link, errorContext))
                        }
                    }
                }
                // Process any ad
                if (node.isLeaf) {
                    // Only leaves are checked, so a wrapper's own ad is never delivered; it
                    // appears only in its descendants' wrapper chains.
                    it.ad?.also { ad ->
                        if (ad.inLine != null) {
                            // Assign chain upwards until the parent
                            val wrappers = node.ancestors.mapNotNull { it.content?.ad  }
                            // Incremented only when an ad is emitted, so each number equals that
                            // ad's position in ads.
                            index++
                            mediaAd = MediaAdData(
                                    ad.id,
                                    ad,
                                    wrappers)
                        }
                    }
                }
            }
            mediaAd
        }
        val result = ads to errorUrls
        // Result
        val vastArray = result.first
        // errorList can be non-empty while vastArray is empty; the handler then still receives an
        // ads list and no error.
        val errorList = result.second

        // report full errors for non-available ad / media going back to parent if any
        root.leafNodes.forEach { leaf -> leaf.error?.also { nodeError ->
            val errorContext =  errorMacroContext((nodeError as? AdErrorCodes)?.code?.vastErrorCode)
            // Concatenate current error and its ancestors list
            listOf(leaf, *(leaf.ancestors.toTypedArray())).forEach {
                // Only for ad Responses
                it.content?.ad?.wrapper?.also { wrapper ->
                    wrapper.errors?.forEach { error ->
                        requester.request(error, errorContext, null)  }
                }
            }
        } }

        // Deliver the result
        CoroutineScope(Dispatchers.Default).launch {
            // Everything should be done by now
            if (vastArray.size > 0 || errorList.size > 0) {
                // any ads?
                handler(vastArray, errorList, null, root.wrapperResponse)
            } else {
                // Pick the first error, any error at-all
                handler(null, null, root.leafNodes.mapNotNull { it.error  }.firstOrNull() ?: AdErrorCodes.create(CompanionErrorCode.NO_ADS), root.wrapperResponse)
            }
        }
    }

    /**
     * The host check is skipped when the URI or its host is null; such requests go on to fail URL
     * validation in fetchVastNode.
     */
    private fun fetchAds(macroContext: AdBreakInfo, responseHandler: (List<VastAd>?, Map<Int, List<String>>?, Error?, Pair<String, Map<String, List<String>>>?) -> Unit) {

        adRequest.uri?.host?.also {

            if (!trustedHosts.any { trustedHost -> it.equals(trustedHost, ignoreCase = true) || it.endsWith(".$trustedHost", ignoreCase = true) }) {
                println("request uri = $it")
                AdErrorCodes.create(CompanionErrorCode.UNSUPPORTED_HOST).let {
                    reportError(it, macroContext)
                    // On this path the handler is called synchronously, without a tree or a
                    // response.
                    responseHandler(null, null, it, null)
                }
                return // error out
            }
        }

        // Start with empty node
        val node = AdNode()

        // Returning true makes onAdvance terminate the phaser, so the tree is processed once, at
        // the first advance.
        val onComplete = {
            CoroutineScope(Dispatchers.Default).launch { processFinalAdTree(node, responseHandler) }
            true
        }

        // The phaser starts with no parties; the phase advances when the last registered request
        // deregisters.
        val phaser = object: Phaser() {
            override fun onAdvance(phase: Int, registeredParties: Int): Boolean {
                return onComplete()

            }
        }

        // Fetch vast from the ads responses and untangle results
        fetchVastNode(node, timeout, phaser, macroContext)

        // Complete request if no request was queued
        if (phaser.getRegisteredParties() == 0 && phaser.phase == 0) {
            // If the root failed before registering, for example on a bad URL, nothing would
            // advance the phaser. Completion is started here instead, and the root, now an errored
            // leaf, becomes the handler's error.
            onComplete()
        }

        return
    }

    companion object {
        /**
         * Copies the context through Java serialization so that added categories do not leak into
         * the parent's or siblings' contexts. When the wrapper has no blocked categories, the
         * clone is dropped and the original object is returned.
         */
        fun mergeMacroContext(macroContext: AdBreakInfo, wrapper: Wrapper?): AdBreakInfo {
            return (macroContext?.let {
                // Create a clone
                ByteArrayOutputStream().use { bos ->
                    ObjectOutputStream(bos).use { oos -> oos.writeObject(it) }

                    ByteArrayInputStream(bos.toByteArray()).use { bis ->
                        ObjectInputStream(bis).use { ois -> ois.readObject() }
                    }

                } as? AdBreakInfo
            })?.let { clone ->
                wrapper?.blockedAdCategories?.let {
                    // Add new macro contexts
                    clone.blockedCategories = (clone.blockedCategories ?: emptyList()).plus(
                            it.mapNotNull { it.getValue()?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } }.flatten()
                    ).toList()

                    clone
                }
            } ?: macroContext
        }
    }

    /**
     * Public entry: errors are passed only when ads are present, the error only when they are not,
     * and only the body of the root response is passed on.
     */
    fun requestAds(macroContext: AdBreakInfo, responseHandler: (List<VastAd>?, Map<Int, List<String>>?, Error?, String?) -> Unit) {
        fetchAds(macroContext) { vastAds, errors, error, response ->
            responseHandler(vastAds, if (vastAds != null) { errors }  else { null },
                    if (vastAds != null) { null } else { error }, response?.first)
        }
    }

    /**
     * Sends one analytics event per reported error through AppContextHolder.analytics, tagged with
     * the request's lifecycle id and the macro context's parameters.
     */
    private fun reportError(error: AdErrorCodes, context: AdBreakInfo?) {
        // The event depends on the position of the code in its enum
        when(error.code.ordinal) {
            // An empty result and a VAST document with neither ads nor errors produce the same
            // "no-ad-manager" event.
            CompanionErrorCode.NO_ADS.ordinal -> {
                AnalyticsEvent(
                        id = "no-ad-manager",
                        category = "ADRET",
                        level = AnalyticsLevels.AnalyticsSeverity.ERROR,
                        params = mutableMapOf<String, Any>().also { dictionary ->
                            dictionary.putAll( AnalyticsEvent.buildAnalyticsParams(null, null, context) )
                            dictionary["adsLifecycleId"] = adRequest.lifecycle.lifecycleId
                            dictionary["error"] = error.code.rawValue.toString()
                            lastResponseTime?.let {
                                dictionary["responseTime"] = it
                            }
                        }
                ).also {
                    adRequest.lifecycle.customData
                    // Track only if an analytics tracker is present
                    AppContextHolder.analytics?.trackEvent(it)
                }
            }
            CompanionErrorCode.NO_ADS_OR_ERRORS_IN_VAST.ordinal -> {
                AnalyticsEvent(
                        id = "no-ad-manager",
                        category = "ADRET",
                        level = AnalyticsLevels.AnalyticsSeverity.ERROR,
                        params = mutableMapOf<String, Any>().also { dictionary ->
                            dictionary.putAll(
                                    AnalyticsEvent.buildAnalyticsParams(null, null, context)
                            )
                            dictionary["adsLifecycleId"] = adRequest.lifecycle.lifecycleId
                            dictionary["error"] = error.code.rawValue.toString()
                            lastResponseTime?.let { lastT ->
                                dictionary["responseTime"] = lastT
                            }
                        }
                ).also {
                    adRequest.lifecycle.customData
                    // Track only if an analytics tracker is present
                    AppContextHolder.analytics?.trackEvent(it)
                }
            }
            // Cancellation is logged at info level, without an error code or response time.
            CompanionErrorCode.REQUEST_CANCELED.ordinal -> {
                // Cancel request error
                AnalyticsEvent(
                        id = "cancel-request-ads",
                        category = "ADRET",
                        level = AnalyticsLevels.AnalyticsSeverity.INFO,
                        params = mutableMapOf<String, Any>().also { dictionary ->
                            dictionary.putAll( AnalyticsEvent.buildAnalyticsParams(null, null, context) )
                            dictionary["adsLifecycleId"] = adRequest.lifecycle.lifecycleId
                        }
                ).also {
                    adRequest.lifecycle.customData
                    // Track only if an analytics tracker is present
                    AppContextHolder.analytics?.trackEvent(it)
                }
            }
            else -> {
                // Only this event carries the numeric VAST error code alongside the internal one.
                AnalyticsEvent(
                        id = "request-ads-error",
                        category = "ADRET",
                        level = AnalyticsLevels.AnalyticsSeverity.ERROR,
                        params = mutableMapOf<String, Any>().also { dictionary ->
                            dictionary.putAll( AnalyticsEvent.buildAnalyticsParams(null, null, context) )
                            dictionary["adsLifecycleId"] = adRequest.lifecycle.lifecycleId
                            dictionary["error"] = error.code.rawValue.toString()
                            lastResponseTime?.let { lastT ->
                                dictionary["responseTime"] = lastT
                            }
                            dictionary["vastError"] = "${error.code.vastErrorCode.toInt()}"
                        }
                ).also {
                    adRequest.lifecycle.customData
                    // Track only if an analytics tracker is present
                    AppContextHolder.analytics?.trackEvent(it)
                }
            }
        }

    }

}
