/*
 * Plays a queue of VAST ads one after another on an AdPlayer and reports what happens to each of
 * them. prepare copies vastAds into adQueue and builds the parallel lists states, durations and
 * startedFlags, which are all read at the position given by index. It then registers for player
 * callbacks and calls playNextAd to choose the first ad. Player callbacks, most run through
 * MainThreadRunner.runIfOnMainThread, update the current ad's state and drive a PlaybackTimer,
 * whose onPlayTime ticks make ProgressPositionTracker fire progress positions. Each state change
 * goes to the error listeners, to the observers and to AdTrackingDispatcher, and analytics events
 * go to AppContextHolder.analyticsListener. When the queue runs out, index returns to -1,
 * AllAdsCompleted is emitted and the player is reset.
 */
package ad.manager.internal

import android.content.pm.PackageManager
import ad.manager.AdEvent
import ad.manager.AdManager
import ad.manager.AdManagerObserver
import ad.manager.VastAd
import ad.callback.AdCompletionCallback
import ad.manager.TrackerData
import admodel.ControlType
import admodel.StatusFlag
import context.AppContextHolder
import ad.player.AdErrorListener
import ad.player.AdEvents
import ad.player.AdPlayer
import ad.player.TrackingUrlResolver
import adplayer.AdTrackingDispatcher
import adplayer.AdTrigger
import adplayer.PlaybackTimer
import adplayer.ProgressPositionTracker
import analytics.sink.AnalyticsLifecycle
import app.notify.AdErrorCodes
import app.notify.MainThreadRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.ref.WeakReference
import kotlin.math.abs
import vast.Ad
import vast.Tracking
import vast.types.AdBreakInfo
import vast.types.VastErrorCode

/**
 * Listens to its own player and timer. An index of -1 means there is no current ad, either before
 * playNextAd first advances or after the last ad has ended.
 */
class AdManagerImpl : AdManager, AdPlayer.PlayerListener, PlaybackTimer.PlayTimeListener {
    /**
     * WeakReference does not override equals, so adding the same observer twice stores two entries
     * and it is notified twice; entries whose referent has been collected are skipped through
     * get()?.
     */
    private val observers = HashSet<WeakReference<AdManagerObserver?>>()
    override var analyticsLifecycle: AnalyticsLifecycle? = null
    private var eventListener: WeakReference<AdErrorListener?>? = null
    override var adProviderRef: WeakReference<TrackingUrlResolver?>? = null
    override var player: AdPlayer? = null
        private set
    /**
     * Mirrors mStarted. It gates onError, onLoading and onLoadingFinished.
     */
    val isStarted: Boolean
        get() = mStarted


    /**
     * Incremented each time playNextAd settles on an ad that is neither Dismissed nor Failed, and
     * reported by buildReport as breaksPosition.
     */
    private var viewCount = 0

    override var adBreakInfo: AdBreakInfo? = null

    override var vastAds: List<VastAd> = java.util.ArrayList()

    /**
     * Queue actually played: a copy of vastAds taken in prepare, which addAd then inserts into.
     */
    var adQueue: MutableList<VastAd> = ArrayList()
    /**
     * Not initialized until prepare runs, so any state-changing call before prepare throws
     * UninitializedPropertyAccessException.
     */
    lateinit var states: MutableList<AdEvents.AdEventType.CommonEventTypes>
    lateinit var durations: MutableList<Double?>
    override var videoViewId: Int? = null

    lateinit var startedFlags: MutableList<Boolean>

    private var secondaryListener: WeakReference<AdErrorListener?>? = null
    /**
     * Position in adQueue of the current ad, or -1; every read of states, durations and
     * startedFlags at this position relies on it being in range.
     */
    var index: Int = -1

    private var playbackTimer: PlaybackTimer? = null
    override lateinit var trackingDispatcher: AdTrackingDispatcher
    private lateinit var progressTracker: ProgressPositionTracker
    override var completionCallback: AdCompletionCallback? = null

    /**
     * Set only when playNextAd runs past the last ad and reset by prepare; it stops closeCurrentAd
     * and play from advancing again after the break is over.
     */
    private var finished = false

    // Set when playback of an ad ended; the next ready ad is then started if play was requested.
    private var endedPending = false
    /**
     * True from prepare until the queue ends or release is called; startCurrentAd, onTrackEnded
     * and the buffering, pause and resume handlers do nothing while it is false.
     */
    private var mStarted = false
    /**
     * Stays null until playNextAd samples the player volume, so handleVolumeChange reports no mute
     * or unmute before the first ad is chosen.
     */
    private var muted: Boolean? = null

    /**
     * Set by play() and not cleared in this class, so after the first play every ad reached from
     * onEnded is played automatically.
     */
    private var autoPlay = false


    /**
     * URLs keyed by queue position. The entry at adQueue.size is fired when the break ends.
     */
    private var noAdUrls: Map<Int, List<String>>? = null


    /**
     * A null playedToEnd counts as false; onEnded passes null when index is -1, because
     * getOrNull(-1) returns null.
     */
    private fun onTrackEnded(playedToEnd: Boolean?) {
        val toEnd = playedToEnd ?: false
        if (!mStarted) return
        if (index != -1) {
            if (!toEnd) {
                playbackTimer?.computePlayedTime()
            } else {
                // Passing the full duration makes onPlayTime treat the position as 100%, since the
                // difference is under 0.3, so every remaining progress position fires before the
                // ad is left.
                onPlayTime(currentDuration())
            }
            playbackTimer?.pause()
            playbackTimer?.computePlayedTime()

            // Emitted before playNextAd records CompletedEvent or Failed for this ad.
            // Only a skip (seek to the track end) emits it, not an ad played to its end.
            if (!toEnd && startedFlags[index]) setState(AdEvents.AdEventType.CommonEventTypes.Skipped)
        }
        // Records CompletedEvent, or Failed, for this ad and moves to the next one or ends the
        // break.
        playNextAd()
    }


    /**
     * The message is cut to 200 characters, and a missing VAST code is reported as
     * GENERAL_LINEAR_ERROR.
     */
    private fun handleErrorLog(ad: VastAd?, errorString: String, vastError: VastErrorCode?) {
        val params = mutableMapOf<String, Any?>()
        params.putAll(
            com.ad.core.analytics.AnalyticsEvent.buildAnalyticsParams(
                this,
                ad,
                null
            )
        )
        params["error"] =
            AdErrorCodes.CompanionErrorCode.PLAYBACK_ERROR.rawValue.toString()
        params["errorMessage"] = errorString.take(200)
        params["vastError"] = (vastError ?: VastErrorCode.GENERAL_LINEAR_ERROR).toInt().toString()

        analyticsLifecycle?.customData
        val event = com.ad.core.analytics.AnalyticsEvent(
            event = "ad-manager-error",
            product = "ADREN",
            severity = com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity.ERROR,
            params = params, customData = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    /**
     * An ad that had started is marked Closed and one that had not is marked Dismissed; playNextAd
     * then steps over Dismissed entries without playing them.
     */
    private fun closeCurrentAd(playWhenReady: Boolean) {
        val currentPlayer = player ?: return
        if (index != -1) {
            val state: AdEvents.AdEventType.CommonEventTypes =
                if (startedFlags[index]) AdEvents.AdEventType.CommonEventTypes.Closed
                else AdEvents.AdEventType.CommonEventTypes.Dismissed
            states[index] = state
            reportCurrentState()
            sendSkipAdEvent(adQueue.getOrNull(index))
            if (!finished) {
                // With playWhenReady the player is asked to skip; otherwise onSeekToTrackEnd runs
                // onTrackEnded(false), which emits Skipped for a started ad and then advances.
                if (playWhenReady) currentPlayer.skipAd()
                else onSeekToTrackEnd(index)
            }
        } else if (adQueue.size == 0 && !finished) {
            playNextAd()
        }
    }

    /**
     * Each analytics helper merges the params that buildAnalyticsParams builds for this manager
     * and the given ad, then sends one named event; nothing is sent when
     * AppContextHolder.analyticsListener is null.
     */
    private fun sendAddAdEvent(ad: VastAd?) {
        val params = mutableMapOf<String, Any?>()
        params.putAll(
            com.ad.core.analytics.AnalyticsEvent.buildAnalyticsParams(
                this,
                ad,
                null
            )
        )
        analyticsLifecycle?.customData
        val event = com.ad.core.analytics.AnalyticsEvent(
            event = "ad-manager-add-ad",
            product = "ADREN",
            severity = com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity.INFO,
            params = params, customData = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    private fun startCurrentAd() {
        // startedFlags marks the ads that have started. The impression and onAdStarted therefore fire
        // once per ad, even though both onPlay and onTrackChanged reach here.
        if (!mStarted || index == -1 || startedFlags[index]) return
        // URLs keyed to this position fire before the ad's own view event and impression.
        fireNoAdUrls(index)
        val viewState = AdEvents.AdEventType.CommonEventTypes.ViewEvent
        states[index] = viewState
        startedFlags[index] = true
        // The player's duration is stored the first time the ad starts; until then currentDuration
        // falls back to the ad's declared duration.
        if (durations[index] == null) {
            durations[index] = player?.duration

        }
        // Positions are loaded against the duration just settled, so a player-reported duration
        // replaces the declared one for progress tracking.
        progressTracker.loadProgressPositions(adQueue[index],currentDuration())
        // The timer is reset to zero because playNextAd stopped it, and this ad's play time starts
        // counting here.
        playbackTimer?.markStart(0.0)
        // playNextAd stopped the timer; its tick reports the play time while this ad plays.
        playbackTimer?.start()
        notifyListeners(AdTrigger(viewState, adQueue[index]))
        // The view state is tracked before the impression, and onAdStarted runs last, after all
        // tracking is done.
        trackingDispatcher.trackState(this, adQueue[index], viewState, true)
        playbackTimer?.computePlayedTime()
        trackingDispatcher.trackImpression(this, adQueue[index], true)
        completionCallback?.onAdStarted()
    }
    private fun sendEmptyAdEvent(ad: VastAd?) {
        val params = mutableMapOf<String, Any?>()
        params.putAll(
            com.ad.core.analytics.AnalyticsEvent.buildAnalyticsParams(
                this,
                ad,
                null
            )
        )
        analyticsLifecycle?.customData
        val event = com.ad.core.analytics.AnalyticsEvent(
            event = "ad-manager-empty-ad",
            product = "ADREN",
            severity = com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity.INFO,
            params = params, customData = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }
    private fun sendPlayEvent(ad: VastAd?) {
        val params = mutableMapOf<String, Any?>()
        params.putAll(
            com.ad.core.analytics.AnalyticsEvent.buildAnalyticsParams(
                this,
                ad,
                null
            )
        )
        analyticsLifecycle?.customData
        val event = com.ad.core.analytics.AnalyticsEvent(
            event = "ad-manager-play",
            product = "ADREN",
            severity = com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity.INFO,
            params = params, customData = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    private fun sendSkipAdEvent(ad: VastAd?) {
        val params = mutableMapOf<String, Any?>()
        params.putAll(
            com.ad.core.analytics.AnalyticsEvent.buildAnalyticsParams(
                this,
                ad,
                null
            )
        )
        // The playhead is read from the player in seconds and sent in milliseconds; skippable is
        // true only when the ad declares a skipOffset.
        player?.let { params["playhead"] = VastAd.VastUtils.secondsToMillis(it.position) }
        params["skippable"] = ad?.skipOffset != null
        analyticsLifecycle?.customData
        val event = com.ad.core.analytics.AnalyticsEvent(
            event = "ad-manager-skip-ad",
            product = "ADREN",
            severity = com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity.INFO,
            params = params, customData = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    private fun sendSkipEvent(ad: VastAd?) {
        val params = mutableMapOf<String, Any?>()
        params.putAll(
            com.ad.core.analytics.AnalyticsEvent.buildAnalyticsParams(
                this,
                ad,
                null
            )
        )
        analyticsLifecycle?.customData
        val event = com.ad.core.analytics.AnalyticsEvent(
            event = "ad-manager-skip",
            product = "ADREN",
            severity = com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity.INFO,
            params = params, customData = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }
    /**
     * Sent when play is called while no ad is current, usually because prepare has not chosen one
     * yet.
     */
    private fun sendPlayNoPrepareEvent() {
        val params = mutableMapOf<String, Any?>()
        params.putAll(
            com.ad.core.analytics.AnalyticsEvent.buildAnalyticsParams(
                this,
                null,
                null
            )
        )
        analyticsLifecycle?.customData
        val event = com.ad.core.analytics.AnalyticsEvent(
            event = "ad-manager-play-no-prepare",
            product = "INTEGRATION",
            severity = com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity.INFO,
            params = params, customData = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    /**
     * Sent when a skip is requested while no ad is current.
     */
    private fun sendSkipNoPrepareEvent() {
        val params = mutableMapOf<String, Any?>()
        params.putAll(
            com.ad.core.analytics.AnalyticsEvent.buildAnalyticsParams(
                this,
                null,
                null
            )
        )
        analyticsLifecycle?.customData
        val event = com.ad.core.analytics.AnalyticsEvent(
            event = "ad-manager-skip-no-prepare",
            product = "INTEGRATION",
            severity = com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity.INFO,
            params = params, customData = null
        )
        AppContextHolder.analyticsListener?.trackEvent(event)
    }

    /**
     * Closes out the current ad and moves forward. A Failed ad gets Failed emitted again and every
     * other ad gets CompletedEvent. The next entry is then either passed over, if it is Dismissed
     * or Failed, or prepared for play according to its state. Example: with 3 ads and index 2,
     * index equals size - 1, so the break ends.
     */
    private fun playNextAd() {
        // For an empty queue this range is 0..-1, which is empty, so nothing is recorded.
        if (index in 0..(adQueue.size - 1)) {
            if (states[index] == AdEvents.AdEventType.CommonEventTypes.Failed)
                setState(AdEvents.AdEventType.CommonEventTypes.Failed)
            else
                setState(AdEvents.AdEventType.CommonEventTypes.CompletedEvent)
        }
        if (index != (adQueue.size - 1)) {
            index++
            muted = player?.let { it.volume == 0f } ?: false


            // A Dismissed ad is reported again and passed over; in the recursive call it then also
            // gets CompletedEvent, like any ad that is not Failed.
            if (states[index] == AdEvents.AdEventType.CommonEventTypes.Dismissed) {
                reportCurrentState()
                playNextAd()
                return
            }
            // The recursive call emits Failed again for this ad through setState and then moves
            // on.
            if (states[index] == AdEvents.AdEventType.CommonEventTypes.Failed) {
                playNextAd()
                return
            }

            // The timer stays stopped until startCurrentAd restarts it; the set of seen ads and
            // the progress positions are cleared per ad.
            playbackTimer?.stop()
            trackingDispatcher.clearSeenAds()
            progressTracker.reset()
            viewCount++

            if (adQueue[index].isPlayable) {
                if (states[index] == AdEvents.AdEventType.CommonEventTypes.Loading) {
                    // A missing creative URL is passed to the player as an empty string.
                    player?.setSource(adQueue[index].creativeUrl ?: "")
                } else if (states[index] == AdEvents.AdEventType.CommonEventTypes.Stalled) {
                    playbackTimer?.markStall()
                } else if (states[index] == AdEvents.AdEventType.CommonEventTypes.Playing) {
                    progressTracker.advanceTo(AdEvents.AdEventType.AdPosition.Start)?.let { fireTrackingEvents(it) }
                }
                // This is set by onEnded and consumed once; play() runs only if play was called at
                // some point before.
                if (endedPending) {
                    endedPending = false
                    if (autoPlay) play()
                }
            } else {
                // handleError marks the ad Failed and tracks the error; setState then replaces
                // that state with NotFound before moving on.
                handleError(null, VastErrorCode.FILE_NOT_FOUND)
                setState(AdEvents.AdEventType.CommonEventTypes.NotFound)
                playNextAd()
            }
        } else {
            fireNoAdUrls(index = adQueue.size)
            // Resetting index to -1 makes the player and progress callbacks return early from here
            // on.
            index = -1
            notifyListeners(AdTrigger(AdEvents.AdEventType.CommonEventTypes.AllAdsCompleted, null))
            playbackTimer?.stop()
            finished = true
            player?.removeListener(this)
            mStarted = false
            player?.reset()
        }
    }

    /**
     * Callers must make sure index is in range, because this reads states and adQueue at index
     * without any check.
     */
    private fun reportCurrentState() {
        val state = states[index]
        val ad = adQueue[index]
        notifyListeners(AdTrigger(state, ad))
        trackingDispatcher.trackState(this, ad, state, true)
    }

    /**
     * Observers get VolumeChanged on every call. MUTE and UNMUTE are tracked only on a transition:
     * with muted false, volume 0 tracks MUTE and sets muted to true, and a second call with volume
     * 0 tracks nothing.
     */
    private fun handleVolumeChange(newVolume: Float) {
        val current = if (index == -1) null else adQueue[index]
        notifyObservers(
            AdEvent(
                AdEvents.AdEventType.OtherEvents.VolumeChanged,
                this,
                current,
                mapOf(AdEvents.EventKey.EVENT_VOLUME_KEY.rawValue to newVolume)
            )
        )
        if (current != null) {
            if (muted == true && newVolume > 0f) {
                muted = false
                trackingDispatcher.trackEvent(
                    this,
                    current,
                    Tracking.TrackingEvent.UNMUTE,
                    Tracking.AdMetricType.LINEAR_AD_METRIC,
                    true
                )
            } else if (muted == false && newVolume == 0f) {
                muted = true
                trackingDispatcher.trackEvent(
                    this,
                    current,
                    Tracking.TrackingEvent.MUTE,
                    Tracking.AdMetricType.LINEAR_AD_METRIC,
                    true
                )
            }
        }
    }

    /**
     * The parameter index shadows the field. The URL lookup uses the parameter, while the empty-ad
     * analytics event names the current ad at this.index.
     */
    private fun fireNoAdUrls(index: Int) {
        noAdUrls?.get(index)?.let { urls ->
            sendEmptyAdEvent(adQueue.getOrNull(this.index))
            // Each URL is sent to the listeners as a NoAdUrl event and also fired through the
            // dispatcher.
            urls.forEach { url ->
                notifyListeners(
                    AdTrigger(
                        AdEvents.AdEventType.OtherEvents.NoAdUrl,
                        null,
                        mapOf(AdEvents.EventKey.EVENT_NO_AD_URL_KEY.rawValue to url)
                    )
                )
                trackingDispatcher.fireNoAdUrls(this, url, true)
            }
        }
    }

    /**
     * The message is taken from errorString, then from the VAST code's description, then falls
     * back to "Unknown error".
     */
    private fun handleError(errorString: String?, vastError: VastErrorCode?) {
        val msg = errorString ?: vastError?.errorDescription() ?: "Unknown error"
        var ad: VastAd? = null
        var idx = index
        // An error message may carry the media URL of the failing ad
        errorString?.let {
            val match = Regex(
                "((?:(?:https?|ftp|file)://|www\\.|ftp\\.)(?:\\([-A-Z0-9+&@#/%=~_|\$?!:,.]*\\)|[-A-Z0-9+&@#/%=~_|\$?!:,.])*(?:\\([-A-Z0-9+&@#/%=~_|\$?!:,.]*\\)|[A-Z0-9+&@#/%=~_|\$]))",
                setOf(RegexOption.MULTILINE, RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL)
            ).find(it)
            if (match != null) {
                val matchedUrl = match.groupValues.first()
                // The first ad in the queue whose creativeUrl equals the URL found in the message
                // is blamed, even if it is not the current ad.
                val found = adQueue.firstOrNull { a -> a.creativeUrl == matchedUrl }
                if (found != null) {
                    ad = found
                    idx = adQueue.indexOf(found)
                }
            }
        }
        // Without a URL match, the current ad is blamed; with index -1 and no match, only the
        // analytics log is written.
        if (ad == null && index != -1) ad = adQueue[index]
        handleErrorLog(ad, msg, vastError)

        val currentAd = ad
        // Each ad is tracked as failed only once. The onAdError callbacks fire only when the
        // failed ad is the current one. Example: a URL matching queue position 2 while index is 0
        // marks position 2 Failed and tracks the error, and playNextAd later passes over that ad.
        if (currentAd != null && states[idx] != AdEvents.AdEventType.CommonEventTypes.Failed) {
            states[idx] = AdEvents.AdEventType.CommonEventTypes.Failed
            trackingDispatcher.trackError(this, currentAd, vastError, true)
            val error = Error(msg)
            if (idx == index) {
                eventListener?.get()?.onAdError(this, currentAd, error)
                secondaryListener?.get()?.onAdError(this, currentAd, error)
                observers.forEach { it.get()?.onAdError(this, currentAd, error) }
            }
        }
    }

    /**
     * Each position goes first to the listeners and then to the dispatcher, together with the
     * duration that currentDuration reports.
     */
    private fun fireTrackingEvents(events: List<AdEvents.AdEventType.AdPosition>) {
        for (position in events) {
            notifyListeners(AdTrigger(position, adQueue[index]))
            trackingDispatcher.trackPosition(this, adQueue[index], currentDuration(), position, true)
        }
    }

    /**
     * While an ad is current, the values come from this manager's player and that ad. With index
     * -1 they come from AppContextHolder.adSession instead. previousDuration is set only while an
     * ad is current, and breakDuration only while none is.
     */
    override fun buildReport(): AdBreakInfo {
        val itemDuration: Double? = if (index != -1) player?.position else AppContextHolder.adSession?.player?.position
        val previousDuration: Double? = if (index != -1) player?.position else null
        val breakDuration: Double? = if (index == -1) AppContextHolder.adSession?.player?.position else null
        val adServerUrl: String? = if (index != -1) adQueue[index].creativeUrl else null
        val adServingId: String? = if (index != -1) adQueue[index].inlineAd?.inLine?.adServingId else null

        val currentSubtitles: List<ControlType>? = if (index != -1) player?.controls else AppContextHolder.adSession?.player?.controls
        val currentMetadata: List<StatusFlag>? = if (index != -1) player?.statusFlags else AppContextHolder.adSession?.player?.statusFlags
        val adType: Ad.AdType? = if (index != -1) adQueue[index].mediaType else AppContextHolder.adSession?.adType

        // Yields "<player name>/<player version> <package>/<versionName>"; without a player the
        // whole value is "unknown".
        val versionName = player?.let {
            val packageName = AppContextHolder.getContext()?.packageName ?: "unknown"
            var version = "unknown"
            AppContextHolder.getContext()?.let { ctx ->
                val installedVersion = try {
                    // If the package lookup throws or returns no versionName, the version part
                    // stays "unknown".
                    ctx.packageManager.getPackageInfo(ctx.packageName, PackageManager.GET_META_DATA).versionName
                } catch (e: Exception) {
                    null
                }
                if (installedVersion != null) version = installedVersion
            }
            "${it.name}/${it.version} $packageName/$version"
        } ?: "unknown"

        val currentInfo = AdBreakInfo(
            previousDuration = previousDuration,
            itemDuration = itemDuration,
            itemType = adType,
            adSdkName = versionName,
            breaksPosition = viewCount,
            adServingId = adServingId,
            subtitlesLanguages = currentSubtitles,
            metadata = currentMetadata,
            adServerUrl = adServerUrl,
            breakDuration = breakDuration,
        )
        // Deep copy of the stored break info through Java serialization
        val copy = adBreakInfo?.let { info ->
            ByteArrayOutputStream().use { byteStream ->
                ObjectOutputStream(byteStream).use { it.writeObject(info) }
                // AdBreakInfo must be Serializable for this round trip. If the object read back is
                // not Serializable, the copy is null and a fresh AdBreakInfo is used instead.
                ByteArrayInputStream(byteStream.toByteArray()).use { inputStream ->
                    ObjectInputStream(inputStream).use { it.readObject() as? Serializable }
                }
            }
        } as AdBreakInfo?
        val snapshot = copy ?: AdBreakInfo()
        // Only the copy is merged into, so the stored adBreakInfo keeps its own values across
        // reports.
        snapshot.mergeFrom(currentInfo)
        return snapshot
    }

    /**
     * Starts the break on the player: the per-ad lists are filled from vastAds, the timer and the
     * trackers are created, this manager listens to the player and is followed by TrackerData, and
     * the first ad is chosen (its source set), ready for play(). noAdUrls are keyed by queue
     * position.
     */
    fun prepare(player: AdPlayer, listener: AdErrorListener? = null, noAdUrls: Map<Int, List<String>>? = null) {
        this.player = player
        eventListener = listener?.let { WeakReference(it) }
        this.noAdUrls = noAdUrls
        // toMutableList builds a new list, so later changes to vastAds do not affect this break.
        adQueue = vastAds.toMutableList()
        states = MutableList(adQueue.size) { AdEvents.AdEventType.CommonEventTypes.Loading }
        durations = MutableList(adQueue.size) { null }
        startedFlags = MutableList(adQueue.size) { false }
        trackingDispatcher = AdTrackingDispatcher()
        progressTracker = ProgressPositionTracker()
        playbackTimer = PlaybackTimer(player).also { it.setListener(this) }
        index = -1
        finished = false
        TrackerData.register(this)
        notifyListeners(AdTrigger(AdEvents.AdEventType.CommonEventTypes.Attached, null))
        player.addListener(this)
        // mStarted must be true before playNextAd runs, or startCurrentAd would refuse to start
        // the first ad.
        mStarted = true
        // playNextAd stops the timer again in both cases: when it advances to the first ad, and
        // when it ends an empty break.
        playbackTimer?.start()
        playNextAd()
    }

    override fun play() {
        autoPlay = true
        // Calling play on a manager that has no queue and has not finished ends the break at once.
        if (index == -1 && adQueue.size == 0 && !finished) {
            playNextAd()
            return
        }
        // A current ad that has Failed is passed over first, so play applies to the next ad.
        if (index != -1 && states[index] == AdEvents.AdEventType.CommonEventTypes.Failed) playNextAd()
        if (index == -1) sendPlayNoPrepareEvent()
        player?.apply {
            val state = if (index != -1) states[index] else AdEvents.AdEventType.CommonEventTypes.NotFound
            // Play is requested only for an ad that is loading, stalled or loaded and that has not
            // moved from position 0; once playback has advanced, calling play again does nothing
            // here.
            if ((state == AdEvents.AdEventType.CommonEventTypes.Loading ||
                        state == AdEvents.AdEventType.CommonEventTypes.Stalled ||
                        state == AdEvents.AdEventType.CommonEventTypes.Playing) &&
                this.position == 0.0
            ) {
                play()
                sendPlayEvent(adQueue.getOrNull(index))
            }
        }
    }

    /**
     * Inserts the ad right after the current one (at 0 when index is -1), so it plays next.
     * adQueue, states and startedFlags are inserted at the same position. durations gains one
     * entry.
     */
    override fun addAd(adData: VastAd) {
        sendAddAdEvent(adData)
        adQueue.add(index + 1, adData)
        val state = AdEvents.AdEventType.CommonEventTypes.Loading
        states.add(index + 1, state)
        startedFlags.add(index + 1, false)
        durations.add(null)
        notifyObservers(
            AdEvent(
                AdEvents.AdEventType.OtherEvents.AdAdded,
                this,
                adData
            )
        )
        notifyListeners(AdTrigger(state, adData, null))
        // The player is given the same position, index + 1, that was used for the queue insert.
        player?.enqueue(adData.creativeUrl ?: "", index + 1)
    }

    /**
     * Events reach the primary listener, then the secondary one, then every observer.
     */
    private fun notifyListeners(event: AdEvents) {
        eventListener?.let { it.get()?.onAdEvent(this, event) }
        secondaryListener?.let { it.get()?.onAdEvent(this, event) }
        observers.forEach { it.get()?.onAdEvent(this, event) }
    }

    /**
     * AdEvent notices such as VolumeChanged and AdAdded go only to observers, not to the error
     * listeners.
     */
    private fun notifyObservers(event: AdEvent) {
        observers.forEach { it.get()?.onAdManagerEvent(this, event) }
    }

    override fun addListener(listener: AdManagerObserver) {
        observers.add(WeakReference(listener))
    }

    /**
     * Leaves index, finished and the lists unchanged; calling prepare again rebuilds them.
     */
    override fun release() {
        player?.removeListener(this)
        mStarted = false
        playbackTimer?.stop()
        player?.reset()
    }

    /**
     * Uses the duration measured by the player, then the ad's declared duration, then 0.0.
     */
    private fun currentDuration(): Double {
        if (index == -1) return 0.0
        return durations[index] ?: adQueue[index].duration ?: 0.0
    }

    /**
     * Does nothing when index is out of range, for example -1 after the break ends.
     */
    private fun setState(state: AdEvents.AdEventType.CommonEventTypes) {
        if (index in 0..(adQueue.size - 1)) {
            states[index] = state
            if (state == AdEvents.AdEventType.CommonEventTypes.ViewEvent) startedFlags[index] = true
            notifyListeners(AdTrigger(state, adQueue[index]))
            trackingDispatcher.trackState(this, adQueue[index], state, true)
        }
    }


    /**
     * Example: with a duration of 30, position 15 gives 0.5 and position 29.8 is within 0.3 of the
     * end, so it gives 1.0. A duration of 0 fires nothing.
     */
    override fun onPlayTime(position: Double) {
        if (index == -1) return
        val duration = currentDuration()
        if (duration > 0) {
            val posPercent =
                if (abs(position - duration) < 0.3) 1.0 else position / duration
            progressTracker.getPassedPositions(posPercent)?.let { fireTrackingEvents(it) }
        }
    }

    /**
     * Errors reported after the break ends or after release are ignored.
     */
    override fun onError(error: String) {
        MainThreadRunner.runIfOnMainThread {
            if (isStarted) {
                handleError(error, null)
            }
        }
    }

    /**
     * A track change ends the previous ad as played to the end before startCurrentAd runs, so the
     * start applies to the ad that playNextAd has just chosen.
     */
    override fun onTrackChanged(trackIndex: Int) {
        MainThreadRunner.runIfOnMainThread {
            onTrackEnded(true)
            startCurrentAd()
        }

    }

    override fun onVolumeChanged(volume: Float) {
        MainThreadRunner.runIfOnMainThread {
            super<AdPlayer.PlayerListener>.onVolumeChanged(volume)

            handleVolumeChange(volume)
        }
    }



    /**
     * A null index means the current ad. A stall is marked only when the current ad is still in
     * its first Loading state.
     */
    override fun onLoading(index: Int?) {
        MainThreadRunner.runIfOnMainThread {
            if (!isStarted) return@runIfOnMainThread
            val currentIndex = this@AdManagerImpl.index
            val idx = index ?: currentIndex
            if (currentIndex != -1 &&
                idx == currentIndex &&
                states[currentIndex] == AdEvents.AdEventType.CommonEventTypes.Loading
            ) {
                playbackTimer?.markStall()
            }
            // Any ad in the queue, current or not, is marked Stalled while it loads.
            if (idx in 0..adQueue.size - 1) {
                states[idx] = AdEvents.AdEventType.CommonEventTypes.Stalled
                notifyListeners(AdTrigger(states[idx], adQueue[idx]))
            }
        }
    }

    override fun onVideoSizeChanged(player: AdPlayer, width: Int, height: Int) {
        super<AdPlayer.PlayerListener>.onVideoSizeChanged(player, width, height)
    }

    /**
     * Ends the stall that onBuffering marked and brings the played time up to date.
     */
    override fun onBufferingFinished() {
        MainThreadRunner.runIfOnMainThread {
            if (!mStarted || index == -1) return@runIfOnMainThread
            states[index] = AdEvents.AdEventType.CommonEventTypes.Buffered
            playbackTimer?.endStall()
            notifyListeners(AdTrigger(states[index], adQueue[index]))
            playbackTimer?.computePlayedTime()
        }
    }

    override fun onPlay() {
        MainThreadRunner.runIfOnMainThread {
            startCurrentAd()
        }
    }

    /**
     * The skip analytics event reads index after closeCurrentAd has run, so it may name the ad
     * that became current during the skip.
     */
    override fun onSkipRequested() {
        if (index == -1) sendSkipNoPrepareEvent()
        closeCurrentAd(true)
        sendSkipEvent(adQueue.getOrNull(index))
    }

    override fun skipAd() = onSkipRequested()

    override fun playMediaFile(adData: VastAd) = addAd(adData)

    override fun onMetadata(metadataList: List<AdPlayer.MetadataItem>) {
        super<AdPlayer.PlayerListener>.onMetadata(metadataList)
    }

    /**
     * Played time is computed before the stall is marked, so time up to the start of buffering
     * still counts.
     */
    override fun onBuffering() {
        MainThreadRunner.runIfOnMainThread {
            if (!mStarted || index == -1) return@runIfOnMainThread
            states[index] = AdEvents.AdEventType.CommonEventTypes.Buffering
            playbackTimer?.computePlayedTime()
            notifyListeners(AdTrigger(states[index], adQueue[index]))
            playbackTimer?.markStall()
        }
    }

    /**
     * Played time is computed both before and after the stall is marked, and the Paused state is
     * then reported to listeners and tracking.
     */
    override fun onPause() {
        MainThreadRunner.runIfOnMainThread {
            if (!mStarted || index == -1) return@runIfOnMainThread
            states[index] = AdEvents.AdEventType.CommonEventTypes.Paused
            playbackTimer?.computePlayedTime()
            playbackTimer?.markStall()
            playbackTimer?.computePlayedTime()
            reportCurrentState()
        }
    }

    /**
     * Ends the pause stall and reports Resumed before the played time is recomputed.
     */
    override fun onResume() {
        MainThreadRunner.runIfOnMainThread {
            if (!mStarted || index == -1) return@runIfOnMainThread
            states[index] = AdEvents.AdEventType.CommonEventTypes.Resumed
            playbackTimer?.endStall()
            reportCurrentState()
            playbackTimer?.computePlayedTime()
        }
    }

    override fun onEnded() {
        MainThreadRunner.runIfOnMainThread {
            // Lets playNextAd call play() once the next ad is chosen, if autoPlay is set.
            // startedFlags tells whether this ad had started, which decides whether its full
            // duration is reported.
            endedPending = true
            onTrackEnded(startedFlags.getOrNull(index))
        }
    }

    override fun onSeekToTrackEnd(index: Int) {
        MainThreadRunner.runIfOnMainThread {
            onTrackEnded(false)
        }
    }

    /**
     * wasStalled is read before the state update below overwrites Stalled with Playing. A Failed
     * ad keeps its Failed state.
     */
    override fun onLoadingFinished(index: Int?) {
        MainThreadRunner.runIfOnMainThread {
            if (!isStarted) return@runIfOnMainThread
            val currentIndex = this@AdManagerImpl.index
            val wasStalled = currentIndex != -1 && states[currentIndex] == AdEvents.AdEventType.CommonEventTypes.Stalled
            val idx = index ?: currentIndex
            if (idx in 0..adQueue.size - 1 && states[idx] != AdEvents.AdEventType.CommonEventTypes.Failed) {
                states[idx] = AdEvents.AdEventType.CommonEventTypes.Playing
                notifyListeners(AdTrigger(states[idx], adQueue[idx]))
            }
            // Only the current ad, loaded after being Stalled, ends the stall and fires its Start
            // position now. The usual path is that playNextAd sets the source, onLoading marks the
            // ad Stalled, and this callback then fires Start.
            if (this@AdManagerImpl.index != -1 && this@AdManagerImpl.index == idx && wasStalled) {
                playbackTimer?.endStall()
                progressTracker.advanceTo(AdEvents.AdEventType.AdPosition.Start)?.let { fireTrackingEvents(it) }
            }
        }
    }

}
