/*
 * Runs ad breaks on top of a stream player. A subclass calls startAdBreak when a break is
 * signalled; this opens an AdBreakManager bound to the player, arms a main-thread timer for the
 * break's remaining time and requests the ad. The ad comes either by URL through
 * AdRequestConnection and AdResponseHandler or as a local placeholder. When the timer fires it
 * calls endAdBreak, and the player listener pauses and rearms it around buffering, loading and
 * pauses by taking the played time off adTimeoutMillis. Chunked stream metadata is joined before
 * it reaches emitMetadata and the listeners. playAd moves the player to a creative URL and sets
 * paused, which stops the timer handling until switchUri returns to a stream.
 */
package ads.streaming

import ad.fetcher.AdRequest
import ad.fetcher.AdRequestConnection
import ad.manager.TrackerData
import ad.manager.VastAd
import ad.player.AdMediaSource
import ad.player.AdPlayer
import ad.streaming.AdBreakManager
import vast.types.AdBreakInfo
import adplayer.InternalAdPlayer
import adplayer.MediaAdData
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Patterns
import analytics.sink.AnalyticsLifecycle
import app.notify.AdErrorCodes
import app.notify.PhoneUtils
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import java.lang.ref.WeakReference
import java.util.UUID
import sdk.AppContextHolder
import sdk.TaskDispatcher
import vast.Ad
import vast.VallaNo
import vast.Creative
import vast.InLine
import vast.Linear

/*
    AdStreamManager manages ad break control
*/
abstract class AdStreamManager(private val config: AdManagerStreamingSettings?) {
    /**
     * Uses the configured player when the settings give one, else an InternalAdPlayer; the init
     * block below registers playerListener on it.
     */
    protected val player: AdPlayer = config?.adPlayerInstance ?: InternalAdPlayer()
    /**
     * Milliseconds the break still has to run. It is -1 until startAdBreak computes it, and playAd
     * sets it back to -1. A negative delay posted to the handler makes the timeout run at once.
     */
    private var adTimeoutMillis: Long = -1
    /**
     * Uptime when the timer was last armed; the buffering, loading and pause callbacks take the
     * time since then off adTimeoutMillis.
     */
    private var playbackStartTime: Long = 0
    /**
     * Bound to the main looper, so the timeout runs on the main thread; the callbacks below move
     * there through runIfOnMainThread before they touch the timer.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timeoutRunnable = Runnable {
        endAdBreak()
    }

    /**
     * Stream URI set by switchUri and sent with the ended, pause and resume notices, which are
     * skipped while it is null.
     */
    protected var currentUri: Uri? = null

    /**
     * Null between breaks; startAdBreak creates it and endAdBreak clears it, and requestAd starts
     * nothing while it is null.
     */
    var currentAdBreak: AdBreakManager? = null
        private set

    /**
     * Listeners are held weakly, so one that was garbage collected is skipped through it.get()?
     * while its empty reference stays in the list; adding the same listener twice gets it called
     * twice.
     */
    private val listeners = ArrayList<WeakReference<AdStreamListener>>()
    /**
     * Collects ad-data metadata chunks until one arrives that does not end in a comma; it is empty
     * between complete messages.
     */
    private val partialMetadata: StringBuilder = StringBuilder()
    private val metadataPrefix = "adwData="
    /**
     * Uptime of the first chunk of a multi-part message, used as the event time once the message
     * completes; null otherwise.
     */
    private var metadataTime: Long? = null
    /**
     * True from playAd until the next switchUri. While it is true the timer callbacks leave the
     * timeout alone, metadata is dropped, onEnded ends the break and release skips endAdBreak.
     */
    protected var paused = false
        private set

    // This class handles ad related events (ads loaded/ad break started/ad break ended)
    interface AdStreamListener {
        fun onSourceChanged(sender: AdStreamManager, uri: Uri)
        fun onError(sender: AdStreamManager, ex: Error)
        fun onAdBreakStarted(sender: AdStreamManager, mediaSource: AdMediaSource)
        fun onAdBreakEnded(sender: AdStreamManager, mediaSource: AdMediaSource)
        fun onMetadata(sender: AdStreamManager, item: AdPlayer.MetadataItem)
        fun onPause(sender: AdStreamManager, uri: Uri)
        fun onResume(sender: AdStreamManager, uri: Uri)
        fun onEnded(sender: AdStreamManager, uri: Uri)
    }


    /**
     * The caller must keep its own strong reference, or the listener stops receiving events once
     * it is collected.
     */
    fun addListener(listener: AdStreamListener) {
        listeners.add(WeakReference(listener))
    }

    /**
     * Called on the main thread with the items after any chunked ad data has been merged into one
     * title item, and with the uptime of the message's first chunk.
     */
    protected abstract fun emitMetadata(metadata: MutableList<AdPlayer.MetadataItem>, eventUptime: Long)

    /**
     * With an adUrl, hands the fetch to TaskDispatcher and returns at once, and AdResponseHandler
     * starts the fetched ad. Without one, or if dispatching throws, the placeholder gets
     * creativeId and starts in the current break with the given duration and event time.
     */
    fun requestAd(
        adUrl: String?,
        creativeId: String?,
        duration: Double,
        eventUptime: Long
    ) {
        // Placeholder creative with an empty Linear and an empty list inside VallaNo; it carries
        // no media, only the id set below.
        val creative = Creative(
            null, null, null, null, null,
            null, Linear(null, null, null, null, null, null, null, null),
            null, VallaNo(null, ArrayList(), null), null
        )

        val inline = InLine(
            /*error*/ null,
            /*impression*/ null,
            /*adTitle*/ null,
            /*description*/ null,
            /*adServingId*/ null,
            /*adSystem*/ null,
            /*extensions*/ null,
            /*viewableImpression*/ null,
            /*advertiser*/ null,
            /*surveys*/ null,
            /*categories*/ null,
            /*pricing*/ arrayListOf(),
            /*creatives*/ mutableListOf(creative),
            /*tracker*/ null,
            /*blockedAdCategoriesElement*/ null,
            /*creativeIdentifier*/ null
        )

        val ad = Ad(
            /*id*/ null,
            /*conditionalAd*/ null,
            /*wrapper*/ null,
            /*inLineValue*/ null,
            /*inline*/ inline,
            /*sequence*/ null,
            /*adVerifications*/ null
        )

        val vastAd = MediaAdData(
            null, ad, emptyList<Ad>()
        )
        if (adUrl != null) {
            try {
                // The task gets a value and a flag and stores them, with a fresh UUID, in a new
                // AdBreakInfo on the current break. It tags the request with the break's analytics
                // data and keeps the request's tracker as the break's analyticsLifecycle before
                // fetching.
                TaskDispatcher.instance.execute { value: String, enabled: Boolean ->
                    val vastData = AdBreakInfo(
                        null, null, null, null, null,
                        null, null, UUID.randomUUID().toString(), null,
                        value, null, null, null, null, null, null, null,
                        null, null, null, null, null, enabled
                    )
                    currentAdBreak?.adBreakInfo = vastData

                    val sdkAd = AdRequest.Builder().setUrl(adUrl)
                        .setCustomData(currentAdBreak?.analyticsData)
                        .build()
                    currentAdBreak?.analyticsLifecycle = sdkAd.tracker

                    val adFetcher = AdRequestConnection(sdkAd)
                    adFetcher.requestAds(vastData, AdResponseHandler(this@AdStreamManager))
                }
                // Skips the placeholder path, which runs only when no URL was given or when
                // execute throws before this line.
                return
            } catch (ex: Exception) {
                // After reporting, the method falls through and starts the placeholder ad.
                sendLoadError(ex.message ?: "unknown")
            }
        }
        vastAd.setId(creativeId)
        // Builds an analyticsLifecycle only when none is set, so a tracker stored by an earlier
        // fetch in this break is kept.
        if (currentAdBreak?.analyticsLifecycle == null) {
            currentAdBreak?.apply {
                analyticsLifecycle =
                    AnalyticsLifecycle(analyticsData)
            }
        }
        // false is passed here and by AdResponseHandler; only playAd passes true.
        currentAdBreak?.startAd(vastAd, duration, eventUptime, false)
    }

    /**
     * Clears paused, loads and plays the URI and, unless skipEvents, tells listeners first. Any
     * exception is swallowed, so a failure part-way leaves currentUri at its previous value.
     */
    protected fun switchUri(uri: Uri, skipEvents: Boolean) {
        try {
            paused = false
            player.enqueue(uri.toString(), 0)
            player.setSource(uri.toString())
            if (!skipEvents)
                listeners.forEach { it.get()?.onSourceChanged(this, uri) }
            currentUri = uri
            player.play()
        } catch (ex: Exception) {
            // ignored
        }
    }

    /**
     * Ends the open break unless playAd's creative is in control, then resets the player; an
     * override should call this to keep the reset.
     */
    open fun release() {
        if (!paused) {
            endAdBreak()
        }
        player.reset()
    }

    /**
     * Remaining time is the break duration less the time since the event: if secondsToMillis gives
     * 30000 for a 30.0 duration and the event was 2000 ms ago, the timer is set to 28000 ms.
     */
    protected fun startAdBreak(adUrl: String?, creativeId: String?, duration: Double, eventUptime: Long) {
        var elapsedMillis = SystemClock.uptimeMillis() - eventUptime
        adTimeoutMillis = VastAd.VastUtils.secondsToMillis(duration) - elapsedMillis

        // An open break is reused, so a later call during it only rearms the timer with the new
        // remaining time and requests another ad.
        if (currentAdBreak == null) { // New ad break started
            val adBreak = AdBreakManager()
            currentAdBreak = adBreak
            adBreak.videoViewId = config?.videoViewId
            listeners.forEach { it.get()?.onAdBreakStarted(this, adBreak) }
            // Sent after currentAdBreak is set, so the event's params describe the new break.
            sendAdBreakStarted()

            TrackerData.instance.register(adBreak)
            currentAdBreak?.attachPlayer(player)
        }

        if (currentAdBreak != null) {
            // Handle timeout in any case of buffering/pausing
            playbackStartTime = SystemClock.uptimeMillis()
            // Removing first keeps at most one pending timeout.
            handler.removeCallbacks(timeoutRunnable)
            handler.postDelayed(timeoutRunnable, adTimeoutMillis)
        }
        requestAd(adUrl, creativeId, duration, eventUptime)
    }

    /**
     * Does nothing when no break is open, so the timeout, release and onEnded can all call it. The
     * ended event goes out before currentAdBreak is cleared because sendAdBreakEnded reads the
     * break.
     */
    protected fun endAdBreak() {
        currentAdBreak?.let { adBreak ->
            handler.removeCallbacks(timeoutRunnable)
            adBreak.reset()
            listeners.forEach { it.get()?.onAdBreakEnded(this, adBreak) }
            sendAdBreakEnded()
            currentAdBreak = null
        }
    }

    /**
     * Reports with the fixed PLAYBACK_ERROR code and at most the first 200 characters of the
     * message; nothing is sent while no analytics listener is set.
     */
    internal fun sendLoadError(errMessage: String) {
        val eventProps: MutableMap<String, String> = mutableMapOf()
        eventProps["error"] = AdErrorCodes.CompanionErrorCode.PLAYBACK_ERROR.rawValue.toString()
        eventProps["errorMessage"] = errMessage.take(200)
        val evt = AnalyticsEvent(
            "ad-stream-manager-load-ad-error", "ADREN",
            AnalyticsLevels.AnalyticsSeverity.ERROR,
            eventProps
        )
        AppContextHolder.analyticsListener?.trackEvent(evt)
    }

    /**
     * Most callbacks run on the main thread through runIfOnMainThread and do nothing while paused
     * is true.
     */
    private val playerListener = object : AdPlayer.PlayerListener {
        override fun onError(error: String) {
            PhoneUtils.instance.runIfOnMainThread {
                listeners.forEach { it.get()?.onError(this@AdStreamManager, Error(error)) }
            }
        }

        override fun onComplete() {

        }

        // Stops the timer and charges the played time only while the player still plays. Example:
        // armed at uptime 10000 with 28000 ms left, loading at 16000 leaves 22000 ms.
        override fun onLoading(index: Int?) {
            PhoneUtils.instance.runIfOnMainThread {
                if (!paused) {
                    if (player.isPlaying()) {
                        handler.removeCallbacks(timeoutRunnable)
                        adTimeoutMillis -= SystemClock.uptimeMillis() - playbackStartTime
                    }
                }
            }
        }

        // Rearms with what is left. hasMessages(0) matches a posted runnable because such messages
        // carry what 0, so the removal runs only when a timeout is pending.
        override fun onBufferingFinished() {
            PhoneUtils.instance.runIfOnMainThread {
                if (!paused) {
                    if (player.isPlaying()) {
                        playbackStartTime = SystemClock.uptimeMillis()
                        if (handler.hasMessages(0)) {
                            handler.removeCallbacks(timeoutRunnable)
                        }
                        handler.postDelayed(timeoutRunnable, adTimeoutMillis)
                    }
                }
            }
        }

        // During a stream the listeners learn it ended; when playAd's creative ends, the break is
        // closed.
        override fun onEnded() {
            PhoneUtils.instance.runIfOnMainThread {
                if (!paused) {
                    currentUri?.apply {
                        listeners.forEach { it.get()?.onEnded(this@AdStreamManager, this) }
                    }
                } else {
                    endAdBreak()
                }
            }
        }

        // The paused check here runs on the caller's thread, before the move to the main thread.
        override fun onMetadata(metadataList: List<AdPlayer.MetadataItem>) {
            if (!paused) {
                PhoneUtils.instance.runIfOnMainThread {
                    var items = metadataList.toMutableList()
                    val adDataIndex = metadataList.indexOfFirst {
                        it.value.contains(metadataPrefix)
                    }
                    // Ad metadata may arrive chunked into multiple parts
                    if (adDataIndex != -1) {
                        if (partialMetadata.isEmpty()) {
                            partialMetadata.append(metadataPrefix)
                        }
                        // Drops the prefix and the surrounding single quotes. Values
                        // adwData='x=1,' then adwData='y=2' build adwData=x=1, first, which waits,
                        // then adwData=x=1,y=2. The substring expects the value to begin with the
                        // prefix, while indexOfFirst only checks that it appears.
                        partialMetadata.append(metadataList[adDataIndex].value.substring(metadataPrefix.length).trim('\''))
                        if (isPartialMetadata(metadataList[adDataIndex])) {
                            // Partial, waiting for more to arrive
                            if (metadataTime == null)
                                metadataTime = SystemClock.uptimeMillis()
                            return@runIfOnMainThread
                        }
                        // The raw chunk is replaced by one title item with the joined data, added
                        // at the end of the list.
                        items.removeAt(adDataIndex)
                        items.add(AdPlayer.MetadataItem("title", partialMetadata.toString()))
                        partialMetadata.clear()
                    }

                    // A message split over chunks is stamped with its first chunk's uptime; a
                    // single-part one with the current uptime.
                    val curTime = metadataTime ?: SystemClock.uptimeMillis()
                    emitMetadata(items, curTime)
                    if (items.isNotEmpty()) {
                        // Only the first item reaches the listeners, and after a merge that may
                        // not be the title item.
                        listeners.forEach { it.get()?.onMetadata(this@AdStreamManager, items[0]) }
                    }
                    metadataTime = null
                }
            }
        }

        // Same rearming as onBufferingFinished, once loading ends.
        override fun onLoadingFinished(index: Int?) {
            PhoneUtils.instance.runIfOnMainThread {
                if (!paused) {
                    if (player.isPlaying()) {
                        playbackStartTime = SystemClock.uptimeMillis()
                        if (handler.hasMessages(0)) {
                            handler.removeCallbacks(timeoutRunnable)
                        }
                        handler.postDelayed(timeoutRunnable, adTimeoutMillis)
                    }
                }
            }
        }

        override fun onSeek(position: Int) {

        }

        // Same as onLoading: the remaining time shrinks by the time played since the timer was
        // armed.
        override fun onBuffering() {
            PhoneUtils.instance.runIfOnMainThread {
                if (!paused) {
                    if (player.isPlaying()) {
                        handler.removeCallbacks(timeoutRunnable)
                        adTimeoutMillis -= SystemClock.uptimeMillis() - playbackStartTime
                    }
                }
            }
        }

        // Listeners hear of the resume only after the timer is rearmed, so nothing is sent when
        // the player reports it is not playing.
        override fun onResume() {
            PhoneUtils.instance.runIfOnMainThread {
                if (!paused) {
                    if (player.isPlaying()) {
                        playbackStartTime = SystemClock.uptimeMillis()
                        if (handler.hasMessages(0)) {
                            handler.removeCallbacks(timeoutRunnable)
                        }
                        handler.postDelayed(timeoutRunnable, adTimeoutMillis)
                        currentUri?.apply {
                            listeners.forEach { it.get()?.onResume(this@AdStreamManager, this) }
                        }
                    }
                }
            }
        }

        override fun onPause() {
            PhoneUtils.instance.runIfOnMainThread {
                if (!paused) {
                    // The player reports the pause once it no longer plays, so a running timer
                    // tells that the break's time was counting.
                    if (handler.hasMessages(0)) {
                        handler.removeCallbacks(timeoutRunnable)
                        // Listeners hear of a pause only when a timer was pending, so a second
                        // pause report with no resume in between sends nothing.
                        adTimeoutMillis -= SystemClock.uptimeMillis() - playbackStartTime
                        currentUri?.apply {
                            listeners.forEach { it.get()?.onPause(this@AdStreamManager, this) }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs after playerListener is set because Kotlin runs property initializers and init blocks
     * in declaration order; moving this block above that property would hand the player an
     * uninitialized listener.
     */
    init {
        player.setEnqueueEnabled(config?.enqueueEnabled ?: false)
        player.setCacheEnabled(false)
        player.addListener(playerListener)
    }

    /**
     * Stops the timer and clears the timing state, then resets the player before the URL check, so
     * a false return still leaves the player reset. On success paused becomes true and the ad
     * starts in the current break with no duration or event time.
     */
    fun playAd(ad: VastAd): Boolean {
        handler.removeCallbacks(timeoutRunnable)
        playbackStartTime = 0
        adTimeoutMillis = -1

        player.reset()
        var address = ad.getCreativeUrl() ?: return false
        try {
            if (Patterns.WEB_URL.matcher(address).matches() ||
                address.startsWith("rawresource://")) {
                // Set before play so callbacks from the new source already see the creative mode.
                paused = true
                player.enqueue(address, 0)
                player.setSource(address)
                player.play()
                currentAdBreak?.startAd(ad, null, null, true)
            } else {
                return false
            }
        } catch (ex: Exception) {
            return false
        }
        return true
    }

    /**
     * A null item counts as partial. A value is complete when its last character, after trimming
     * single quotes, is not a comma.
     */
    private fun isPartialMetadata(item: AdPlayer.MetadataItem?): Boolean {
        return if (item == null) {
            true
        } else {
            item.value.trim('\'').last() == ','
        }
    }

    /**
     * Uses the break's ad at currentIndex, the first ad when the index is null, or none when the
     * index is out of range.
     */
    private fun sendAdBreakEnded() {
        val extraParams: MutableMap<String, Any> = mutableMapOf()
        val ads = currentAdBreak?.ads
        val index = currentAdBreak?.currentIndex
        val ad = ads?.getOrNull(index ?: 0)
        extraParams.putAll(
            AnalyticsEvent.buildAnalyticsParams(
            currentAdBreak, ad, null
        )
        )
        currentAdBreak?.analyticsLifecycle?.customData
        val evt = AnalyticsEvent(
            "ad-stream-manager-ad-break-ended", "ADREN",
            AnalyticsLevels.AnalyticsSeverity.INFO,
            extraParams,
            null
        )
        AppContextHolder.analyticsListener?.trackEvent(evt)
    }

    private fun sendAdBreakStarted() {
        val extraParams: MutableMap<String, Any> = mutableMapOf()
        val ads = currentAdBreak?.ads
        val index = currentAdBreak?.currentIndex
        val ad = ads?.getOrNull(index ?: 0)
        extraParams.putAll(
            AnalyticsEvent.buildAnalyticsParams(
                currentAdBreak, ad, null
            )
        )
        currentAdBreak?.analyticsLifecycle?.customData
        val evt = AnalyticsEvent(
            "ad-stream-manager-ad-break-started", "ADREN",
            AnalyticsLevels.AnalyticsSeverity.INFO,
            extraParams,
            null
        )
        AppContextHolder.analyticsListener?.trackEvent(evt)
    }

    /**
     * Ignored between breaks, since there is no break to take the HTML.
     */
    protected fun setAdData(adId: String, htmlData: String) {
        currentAdBreak?.setAdHtml(adId, htmlData)
    }

}

/**
 * Receives the answer to a stream's ad request: the first ad returned starts in the manager's
 * current ad break; an error, or an answer with no ad, is reported as a load error.
 */
class AdResponseHandler(private val manager: AdStreamManager) :
        (List<VastAd>?, Map<Int, List<String>>?, Error?, String?) -> Unit {

    /**
     * Starts only the first ad, in whichever break is current when the launched block runs; if the
     * break ended before then, nothing starts.
     */
    override fun invoke(ads: List<VastAd>?, noAdUrls: Map<Int, List<String>>?, error: Error?, response: String?) {
        PhoneUtils.launch {
            val ad = ads?.firstOrNull()
            if (error != null || ad == null) {
                manager.sendLoadError(error?.message ?: "unknown")
            } else {
                manager.currentAdBreak?.startAd(ad, null, null, false)
            }
        }
    }
}
