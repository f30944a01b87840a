package ad.streaming

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.SystemClock
import ad.callback.AdCompletionCallback
import ad.manager.AdEvent
import ad.manager.AdManager
import ad.manager.AdManagerObserver
import ad.manager.VastAd
import ad.player.AdErrorListener
import ad.player.AdEvents
import ad.player.AdEvents.AdEventType.OtherEvents
import ad.player.AdEvents.AdEventType.CommonEventTypes
import ad.player.AdEvents.AdEventType.AdPosition
import ad.player.AdEvents.EventKey
import ad.player.AdExtensionType
import ad.player.AdPlayer
import ad.player.TrackingUrlResolver
import adplayer.AdTrackingDispatcher
import adplayer.AdTrigger
import adplayer.PlaybackTimer
import adplayer.ProgressPositionTracker
import analytics.sink.AnalyticsLifecycle
import analytics.sink.CustomData
import app.context.AppContextHolder
import app.notify.AdErrorCodes
import app.notify.MainThreadRunner
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import vast.Tracking
import vast.types.AdBreakInfo
import vast.types.AdBreakSource
import vast.types.VastErrorCode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.ref.WeakReference

// Tracks the ads of an ad break played by an AdPlayer and reports their events.
class AdBreakManager : AdManager, AdPlayer.PlayerListener, PlaybackTimer.PlayTimeListener {
    override var adBreakInfo: AdBreakInfo? = null
    override var analyticsLifecycle: AnalyticsLifecycle? = null
    private var eventListener: WeakReference<AdErrorListener>? = null // Primary listener for ad events and errors.
    override var adProviderRef: WeakReference<TrackingUrlResolver?>? = null
    override var player: AdPlayer? = null                                 // The ad player used for media playback.
        private set
    private var started = false                                         // Whether this manager is registered as the player's listener.
    private var adCount = 0                                             // Number of ads managed in this AdBreak.
    private var playbackTimer: PlaybackTimer? = null                    // Timer to manage play-time duration.
    private var muted: Boolean? = null
    override var videoViewId: Int? = null
    val ads = mutableListOf<VastAd>()                                   // List of VastAd objects managed by the AdBreak.
    /**
     * A new list replaces this one on each change, so a list already handed out never changes
     * underneath its reader.
     */
    override var vastAds: List<VastAd> = ads.toList()                   // Only the ads of NORMAL extension type.
        private set
    private val listeners = HashSet<WeakReference<AdManagerObserver>>() // Observers/listeners for AdBreak events.
    /**
     * eventStates, readyFlags, durations and autoPlayFlags are appended together in startAd and
     * cleared together, so one index (currentIndex) addresses the same ad in each.
     */
    private val eventStates = mutableListOf<CommonEventTypes>()         // Tracks the current event state of each ad.
    fun getStates(): List<CommonEventTypes> = eventStates
    private val readyFlags = mutableListOf<Boolean>()                   // Whether each ad has reached the View state.
    private val durations = mutableListOf<Double?>()                   // Stores the duration of each ad.
    private val autoPlayFlags = mutableListOf<Boolean>()               // Tracks auto-play status for each ad.
    private val htmlByAdId = mutableMapOf<String, String>()
    var currentIndex = -1                                               // Index of the currently active ad. -1 means no ad is playing.
        private set

    override val completionCallback: AdCompletionCallback?
        get() = null

    private val currentDuration: Double
        get() {
            if (currentIndex == -1) return 0.0
            // The duration passed to startAd comes first, then the player's duration filled in at
            // View, then the ad's own duration. A result of 0.0 turns off progress tracking in
            // onPlayTime.
            return durations[currentIndex] ?: ads[currentIndex].duration ?: 0.0
        }

    override val analyticsData: CustomData?
        get() = analyticsLifecycle?.customData

    override val trackingDispatcher = AdTrackingDispatcher()

    private val progressTracker = ProgressPositionTracker()

    private fun addPlayableAd(ad: VastAd) {
        if (ad.type == AdExtensionType.NORMAL) {
            val list = vastAds.toMutableList()
            list.add(ad)
            vastAds = list.toList()
        }
    }

    /**
     * WeakReference compares by identity, so adding the same observer twice creates two entries
     * and it receives each event twice. Collected observers stay in the set and are skipped.
     */
    override fun addListener(listener: AdManagerObserver) {
        this.listeners.add(WeakReference(listener))
    }

    //#region AdPlayer callbacks
    override fun addAd(adData: VastAd) = notify(
        AdEvent(OtherEvents.AdAdded, this@AdBreakManager, adData)
    )

    /** A skip is reported as the current ad's Skipped state; the stream manager then leaves the break. */
    override fun skipAd() {
        if (currentIndex == -1) return
        eventStates[currentIndex] = CommonEventTypes.Skipped
        reportCurrentState()
    }

    override fun playMediaFile(adData: VastAd) = addAd(adData)

    override fun play() {
        val index = currentIndex
        if (index == -1) return
        eventStates[index] = if (readyFlags[index]) CommonEventTypes.Playing
        else CommonEventTypes.NotReady
        // Played time is computed before the pause to count time up to now, and again afterwards
        // with the timer stopped.
        playbackTimer?.computePlayedTime()
        playbackTimer?.pause() // to stop computing play time
        playbackTimer?.computePlayedTime()
        reportCurrentState()
    }

    override fun onComplete() {
    }

    override fun onMetadata(metadataList: List<AdPlayer.MetadataItem>) {
        super.onMetadata(metadataList)
    }

    override fun onEnded() {
        MainThreadRunner.launch {
            // started is checked when the queued block runs, so callbacks queued before reset are
            // dropped.
            if (started) {
                finishCurrentAd()
            }
        }
    }

    override fun onBufferProgress(progress: Int) {
        super.onBufferProgress(progress)
    }

    override fun onBufferingFinished() {
        MainThreadRunner.launch {
            if (started && currentIndex != -1) {
                eventStates[currentIndex] = CommonEventTypes.Ready
                playbackTimer?.endStall()
                dispatchEvent(AdTrigger(eventStates[currentIndex], ads[currentIndex]))
                playbackTimer?.computePlayedTime()
            }
        }
    }

    override fun onBuffering() {
        MainThreadRunner.launch {
            if (started && currentIndex != -1) {
                eventStates[currentIndex] = CommonEventTypes.Buffering
                // Time played up to the stall is computed before markStall, so buffering is not
                // counted as play time.
                playbackTimer?.computePlayedTime() // to track actual playing time
                dispatchEvent(AdTrigger(eventStates[currentIndex], ads[currentIndex]))
                playbackTimer?.markStall()
            }
        }
    }

    override fun onLoadingFinished(index: Int?) {
        MainThreadRunner.launch {
            if (started && currentIndex != -1) {
                playbackTimer?.endStall()
            }
        }
    }

    override fun onSeek(position: Int) {
    }

    override fun onVolumeChanged(volume: Float) {
        MainThreadRunner.launch {
            super.onVolumeChanged(volume)
            handleVolumeChange(volume)
        }
    }

    override fun onLoading(index: Int?) {
        MainThreadRunner.launch {
            if (started && currentIndex != -1) {
                playbackTimer?.markStall()
            }
        }
    }

    override fun onVideoSizeChanged(player: AdPlayer, width: Int, height: Int) {
        super.onVideoSizeChanged(player, width, height)
    }

    override fun onPlayTime(time: Double) {
        if (currentIndex == -1) return
        val duration = currentDuration
        if (duration > 0) {
            // Positions within 0.3 of the duration count as the end of the ad
            val point = if (Math.abs(time - duration) < 0.3) 1.0
            else time / duration
            // A null result means no new position was passed since the last tick.
            progressTracker.getPassedPositions(point)
                .let { if (it != null) trackProgress(it) }
        }
    }

    override fun onPause() {
        MainThreadRunner.launch {
            if (started && currentIndex != -1) {
                eventStates[currentIndex] = CommonEventTypes.Paused
                playbackTimer?.computePlayedTime()
                // Pause is marked as a stall, not a timer pause, so the endStall in onResume
                // resumes counting.
                playbackTimer?.markStall() // to stop computing play time
                playbackTimer?.computePlayedTime()
                reportCurrentState()
            }
        }
    }

    override fun onResume() {
        MainThreadRunner.launch {
            if (started && currentIndex != -1) {
                eventStates[currentIndex] = CommonEventTypes.Resumed
                playbackTimer?.endStall()
                reportCurrentState()
                playbackTimer?.computePlayedTime()
            }
        }
    }

    override fun onError(error: String) {
        MainThreadRunner.launch {
            if (started) handleError(
                message = error,
                code = null
            )
        }
    }
    //#endregion AdPlayer callbacks

    //#region Ad Event handling
    fun setAdHtml(adId: String, htmlData: String) {
        // The HTML is kept by ad id so an ad started later picks it up in startAd. If the ad
        // already exists, only the first ad with that id gets the parameters and an Impression
        // event.
        htmlByAdId[adId] = htmlData
        ads.firstOrNull { it.id == adId }?.let { ad ->
            ad.setCompanionHtml(htmlData)
            dispatchEvent(AdTrigger(CommonEventTypes.ImpressionEvent, ad, null))
        }
    }

    fun attachPlayer(player: AdPlayer, listener: AdErrorListener? = null) {
        // Detaching from the old player first stops its callbacks from reaching this manager once
        // the state below is cleared.
        if (started) {
            this@AdBreakManager.player?.removeListener(this@AdBreakManager)
            started = false
        }
        this@AdBreakManager.player = player
        eventListener = listener?.let { WeakReference(it) }

        currentIndex = -1
        adCount = 0
        eventStates.clear()
        readyFlags.clear()
        durations.clear()
        autoPlayFlags.clear()
        htmlByAdId.clear()
        ads.clear()
        // The timer of the previous player stops, or its tick would keep calling back.
        playbackTimer?.stop()
        playbackTimer = PlaybackTimer(player)
        playbackTimer?.setListener(this@AdBreakManager)
        trackingDispatcher.clearSeenAds()

        progressTracker.reset()

        dispatchEvent(AdTrigger(CommonEventTypes.Attached, null))

        // The listener is added only after the state is cleared and Attached is sent, so no player
        // callback sees stale per-ad state.
        player.addListener(this@AdBreakManager)
        started = true

        playbackTimer?.start()
    }

    fun startAd(
        ad: VastAd, duration: Double?,
        requestStartTime: Long?, // Timestamp when the request started (used to calculate response delay).
        isAutoPlay: Boolean
    ) {
        // The previous ad's Interrupted and Complete events are sent before the new ad's Requested
        // event, so observers never see two ads open at once.
        if (currentIndex != -1) {
            // Complete the previous ad if it has not finished yet
            if (eventStates[currentIndex] != CommonEventTypes.CompletedEvent) finishCurrentAd()
        }
        // Set Ad Parameters (HTML style)
        ad.id?.let {
            htmlByAdId[it]?.let { html ->
                ad.setCompanionHtml(html)
            }
        }

        addPlayableAd(ad)
        ads.add(ad)
        currentIndex++

        muted = player?.volume == 0.0f
        adCount++
        eventStates.add(CommonEventTypes.Requested)
        readyFlags.add(false)
        durations.add(duration)
        autoPlayFlags.add(isAutoPlay)

        //#region Event: Requested
        val delayMs = if (requestStartTime != null) {
            SystemClock.uptimeMillis() - requestStartTime
        } else 0L

        dispatchEvent(
            AdTrigger(
                eventStates[currentIndex],
                ads[currentIndex],
                mapOf(EventKey.EVENT_DELAY_KEY.rawValue to delayMs)
            )
        )
        //#endregion

        playbackTimer?.reset()
        trackingDispatcher.clearSeenAds()
        // The reset must come before AdPosition.Start is passed below, so the new ad starts
        // from no passed positions.
        progressTracker.reset() // New ad => reset the position to start listening to the new ad

        //#region Event: Loaded
        eventStates[currentIndex] = CommonEventTypes.Loaded
        val loadDelayMs = if (requestStartTime != null) {
            SystemClock.uptimeMillis() - requestStartTime
        } else 0L
        dispatchEvent(
            AdTrigger(
                eventStates[currentIndex],
                ads[currentIndex],
                mapOf(EventKey.EVENT_DELAY_KEY.rawValue to loadDelayMs)
            )
        )
        //#endregion

        //#region Event: Start
        // Notify event listeners about the start of the ad.
        val startDelayMs = if (requestStartTime != null) {
            SystemClock.uptimeMillis() - requestStartTime
        } else 0L

        eventStates[currentIndex] = CommonEventTypes.Starting
        dispatchEvent(
            AdTrigger(
                eventStates[currentIndex],
                ads[currentIndex],
                mapOf(EventKey.EVENT_DELAY_KEY.rawValue to startDelayMs)   // Delay in milliseconds
            )
        )
        progressTracker.advanceTo(AdPosition.Start)
            ?.let { trackProgress(it) }
        //#endregion

        //#region Event: View (Impression)
        eventStates[currentIndex] = CommonEventTypes.ViewEvent
        readyFlags[currentIndex] = true

        // This runs before loadProgressPositions so the positions are computed from a known
        // duration where the player has one.
        if (durations[currentIndex] == null) durations[currentIndex] = player?.duration
        progressTracker.loadProgressPositions(ads[currentIndex], currentDuration)

        //#region delay
        val delay = if (requestStartTime != null) {
            SystemClock.uptimeMillis() - requestStartTime    // ms
        } else 0L

        // markStart takes seconds, but the View event still carries the delay in milliseconds.
        val delayVal = VastAd.VastUtils.millisToSeconds(delay)
        playbackTimer?.markStart(delayVal)

        dispatchEvent(
            AdTrigger(
                eventStates[currentIndex],
                ads[currentIndex],
                mapOf(EventKey.EVENT_DELAY_KEY.rawValue to delay)
            )
        )
        //#endregion delay
        //#endregion

        playbackTimer
            ?.computePlayedTime()

        trackingDispatcher.trackImpression(this, ads[currentIndex], autoPlayFlags[currentIndex])
    }

    override fun release() = reset()

    fun reset() {
        // The open ad is finished while its state still exists, before the lists are cleared and
        // Reset is sent.
        if (currentIndex != -1) {
            // Complete the current ad if it has not finished yet
            if (eventStates[currentIndex] != CommonEventTypes.CompletedEvent) finishCurrentAd()
        }
        currentIndex = -1
        adCount = 0
        eventStates.clear()
        readyFlags.clear()
        durations.clear()
        autoPlayFlags.clear()
        htmlByAdId.clear()
        ads.clear()

        playbackTimer?.stop()
        trackingDispatcher.clearSeenAds()

        progressTracker.reset()

        player?.removeListener(this@AdBreakManager)
        started = false
        player = null
        dispatchEvent(AdTrigger(CommonEventTypes.Reset, null))
    }

    override fun buildReport(): AdBreakInfo {
        val adPlayer = player
        // itemDuration always gets the player position. While an ad is still running, that
        // position moves from breakDuration to previousDuration.
        val itemDuration = adPlayer?.position
        var breakDuration = adPlayer?.position
        var adSdkName = "unknown"
        var previousDuration: Double? = null

        if (currentIndex != -1 && eventStates[currentIndex] != CommonEventTypes.CompletedEvent) {
            previousDuration = adPlayer?.position // current position while an ad is still running
            breakDuration = null
        }

        val adServerUrl = if (currentIndex != -1) ads[currentIndex].creativeUrl else null
        val adServingId = if (currentIndex != -1) ads[currentIndex].inlineAd?.inLine?.adServingId else null

        // With no current ad, subtitles, metadata and type come from the app's ad session instead
        // of the player and ad.
        val subtitlesLanguages = if (currentIndex != -1) adPlayer?.controls else AppContextHolder.adSession?.player?.controls
        val metadata =
            if (currentIndex != -1) adPlayer?.statusFlags else AppContextHolder.adSession?.player?.statusFlags
        val itemType = if (currentIndex != -1) ads[currentIndex].mediaType else AppContextHolder.adSession?.adType

        if (adPlayer == null) {
            adSdkName = "unknown"
        } else {
            val packageName = AppContextHolder.getContext()?.packageName ?: "unknown"
            val context = AppContextHolder.getContext()
            val version =
                context?.let {
                    try {
                        val packageInfo: PackageInfo = it.packageManager.getPackageInfo(
                            it.packageName, PackageManager.GET_META_DATA
                        )
                        packageInfo.versionName
                    } catch (e: Exception) {
                        null
                    }
                } ?: "unknown"
            // This produces "title/version package/versionName". Any part not available becomes
            // "unknown" or "null".
            adSdkName = "" + adPlayer.name + "/" + adPlayer.version + " " + packageName + "/"+ version
        }

        val breakInfo = AdBreakInfo(
            startTime = null,
            endTime = null,
            itemDuration =  itemDuration,
            breakDuration =  breakDuration,
            itemId =  null,
            breakId =  null,
            breaksPosition =  adCount,
            sessionId =  null,
            itemType =  itemType,
            flagType =  null,
            platform =  null,
            adSdkName =  adSdkName,
            flagVersion =  null,
            breakSource =  AdBreakSource.SERVER_ON_BEHALF_OF_A_CLIENT,
            cuePoint =  null,
            userInfo =  null,
            subtitlesLanguages = subtitlesLanguages,
            metadata =  metadata,
            previousDuration = previousDuration,
            adServerUrl = adServerUrl,
            adServingId = adServingId,
            vastError = null,
            adPlan =  null
        )

        // Deep-copies the stored break info through serialization
        var vastAfter: Serializable? = null
        adBreakInfo?.let {
            ByteArrayOutputStream().use { bos ->
                ObjectOutputStream(bos).use { oos ->
                    oos.writeObject(it)
                }
                ByteArrayInputStream(bos.toByteArray()).use { bis ->
                    ObjectInputStream(bis).use { ois ->
                        vastAfter = ois.readObject() as? Serializable
                    }
                }
            }
        }

        // The serialization round trip copies the stored adBreakInfo, so mergeFrom changes only the
        // returned copy. Its whole object graph must be Serializable, or writeObject throws. With
        // no stored adBreakInfo, the report is merged into a new AdBreakInfo.
        val clonedResult = vastAfter as AdBreakInfo? ?: AdBreakInfo()
        clonedResult.mergeFrom(breakInfo)

        return clonedResult
    }

    private fun setAdState(state: CommonEventTypes) {
        val index = currentIndex
        // An index outside ads makes this a no-op, so no event is sent.
        if (index >= 0 && index <= ads.size - 1) {
            eventStates[index] = state
            when (state) {
                CommonEventTypes.ViewEvent -> {
                    readyFlags[index] = true
                }

                else -> {
                    // Do nothing for other event types
                }
            }
            dispatchEvent(AdTrigger(state, ads[index]))
        }
    }

    // Verifies and completes ad playback.
    private fun finishCurrentAd() {
        if (currentIndex == -1) return

        playbackTimer?.computePlayedTime()  // get final total
        playbackTimer?.pause()  // to stop computing play time
        playbackTimer?.computePlayedTime()

        // Interrupted is sent only for an ad that reached View and whose playback the player had
        // not finished, and it always comes before Complete.
        if (readyFlags[currentIndex] && player?.state != AdPlayer.PlayerState.FINISHED) {
            setAdState(CommonEventTypes.Interrupted)
        }

        //#region Event: Completed
        setAdState(CommonEventTypes.CompletedEvent)
        //#endregion
    }
    //#endregion

    //#region Event dispatching
    // Notify listeners of a change in event state for the current ad.
    private fun dispatchEvent(event: AdEvents) {
        // The primary listener is told first, then the observers. notify, by contrast, reaches
        // only the observers.
        eventListener?.get()?.onAdEvent(this@AdBreakManager, event)
        for (observer in listeners) observer.get()?.onAdEvent(this@AdBreakManager, event)
    }

    // Dispatch a manager event to all registered observers.
    private fun notify(event: AdEvent) {
        for (observer in listeners) observer.get()?.onAdManagerEvent(this@AdBreakManager, event)
    }

    // Handles ad playback errors and reports them.
    private fun handleError(message: String?, code: VastErrorCode?) {
        // The player's message wins over the code's description.
        val errorDescription = message ?: code?.errorDescription() ?: "Unknown error"
        // getOrNull turns index -1 into a null ad, so analytics are sent even when no ad is
        // current, but the listeners are told only when one is.
        sendErrorAnalytics(ads.getOrNull(currentIndex), errorDescription, code)
        val index = currentIndex
        if (index != -1) {
            val ad = ads[index]
            trackingDispatcher.trackError(this@AdBreakManager, ad, code, autoPlayFlags[currentIndex])
            val error = Error(errorDescription)
            eventListener?.get()?.onAdError(this@AdBreakManager, ad, error)
            for (observer in listeners) observer.get()?.onAdError(this@AdBreakManager, ad, error)
        }
    }

    // Sends analytics for ad errors.
    private fun sendErrorAnalytics(ad: VastAd?, message: String, code: VastErrorCode?) {
        val params = mutableMapOf<String, Any>()
        params.putAll(AnalyticsEvent.buildAnalyticsParams(this@AdBreakManager, ad, null))
        params["error"] = AdErrorCodes.CompanionErrorCode.PLAYBACK_ERROR.rawValue.toString()
        // Messages are cut to 200 characters. A missing code is reported as GENERAL_LINEAR_ERROR.
        params["errorMessage"] = message.take(200) // limit length
        params["vastError"] = (code ?: VastErrorCode.GENERAL_LINEAR_ERROR).toInt().toString()

        val severity = AnalyticsLevels.AnalyticsSeverity.ERROR
        analyticsLifecycle?.customData
        val vastError = AnalyticsEvent(
            "ad-manager-error",
            "ADREN",
            severity,
            params, // eventData
            null,
        )
        AppContextHolder.analyticsListener?.trackEvent(vastError)
    }

    private fun handleVolumeChange(volume: Float) {
        val isAutoPlay = currentIndex != -1 && autoPlayFlags[currentIndex]
        val ad = if (currentIndex == -1) null else ads[currentIndex]
        // Notify the observers about the volume change event
        notify(
            AdEvent(
                OtherEvents.VolumeChanged, this@AdBreakManager, ad,
                mapOf(EventKey.EVENT_VOLUME_KEY.rawValue to volume)
            )
        )
        ad?.let {
            // Determine whether the player is muted or unmuted based on the current volume
            if (muted == true && volume > 0.0) {
                muted = false
                // Track unmute event
                trackingDispatcher.trackEvent(
                    this@AdBreakManager,
                    it,
                    Tracking.TrackingEvent.UNMUTE,
                    Tracking.AdMetricType.LINEAR_AD_METRIC,
                    isAutoPlay
                )
            } else if (muted == false && volume == 0.0f) {
                muted = true
                trackingDispatcher.trackEvent(
                    this@AdBreakManager,
                    it,
                    Tracking.TrackingEvent.MUTE,
                    Tracking.AdMetricType.LINEAR_AD_METRIC,
                    isAutoPlay
                )
            }
        }
    }

    /**
     * This needs a current ad, because index -1 would throw. Every caller checks that first.
     */
    private fun reportCurrentState() {
        val state = eventStates[currentIndex]
        val isAutoPlay = autoPlayFlags[currentIndex]
        val ad = ads[currentIndex]

        // Notify the listeners about the event
        dispatchEvent(AdTrigger(state, ad))

        trackingDispatcher.trackState(this@AdBreakManager, ad, state, isAutoPlay)
    }

    private fun trackProgress(events: List<AdPosition>) {
        events.forEach { event ->
            dispatchEvent(AdTrigger(event, ads[currentIndex]))

            trackingDispatcher.trackPosition(this@AdBreakManager, ads[currentIndex], currentDuration, event, autoPlayFlags[currentIndex])
        }
    }
    //#endregion
}
