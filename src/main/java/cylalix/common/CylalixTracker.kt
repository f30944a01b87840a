/*
 * Bridges ad playback callbacks to an OMID ad session. The constructor builds the session for the
 * given creative type, then builds the ad-event and media-event objects from it, and sends an
 * analytics error for each one it cannot build. Playback callbacks are posted to a main-dispatcher
 * coroutine scope and forwarded to those objects; any missing object is skipped. The flags started
 * and isFinished form the lifecycle: interactions that arrive before startTracking are queued in
 * pendingInteractions and replayed when it runs, and interactions that arrive after shutDown are
 * dropped. Analytics events under the CYLALIX category record session start, session finish, load
 * outcomes and impression outcomes.
 */
package cylalix.common

import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import com.iab.omid.library.partner.adsession.media.InteractionType
import com.iab.omid.library.partner.adsession.media.PlayerState
import com.iab.omid.library.partner.adsession.media.Position
import com.iab.omid.library.partner.adsession.media.VastProperties
import context.AppContextHolder
import logging.AppLogger
import app.notify.AdErrorCodes
import app.notify.PhoneUtils
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.iab.omid.library.partner.adsession.AdSession
import com.iab.omid.library.partner.adsession.CreativeType
import com.iab.omid.library.partner.adsession.ErrorType
import com.iab.omid.library.partner.adsession.ImpressionType
import com.iab.omid.library.partner.adsession.VerificationScriptResource

/**
 * The class is abstract and its only open member is onStartTracking. Constructor parameters other
 * than creativeType are plain parameters, so they are used only during initialization and are not
 * kept.
 */
internal abstract class CylalixTracker(
    cylalixAdSessionFactory: CylalixAdSessionFactory,
    cylalixAdEventsFactory: CylalixAdEventsFactory,
    cylalixMediaEventsFactory: CylalixMediaEventsFactory,
    verificationScriptResources: List<VerificationScriptResource>,
    cylalixTrackerData: CylalixTrackerData,
    private val creativeType: CreativeType
) {

    /**
     * Set by startTracking. Together with isFinished it gives three states: pending (neither flag
     * set), active (started only) and finished (isFinished set, whatever started is).
     */
    private var started = false
    /**
     * Public and writable. shutDown sets it inside its coroutine rather than at call time, so
     * checks that run before that coroutine still see false.
     */
    var isFinished = false
    /**
     * Guards onImpression so that impressionOccurred is called at most once per tracker.
     */
    private var impressionSent = false

    /**
     * Created once at construction with BEGIN_TO_RENDER impressions. A null value means the
     * factory returned no session, and every step that uses it is then skipped.
     */
    val adSession: AdSession?
        = cylalixAdSessionFactory.createAdSession(
            verificationScriptResources,
            creativeType,
            ImpressionType.BEGIN_TO_RENDER
        )
    /**
     * Declared after adSession because property initializers run in declaration order. With no
     * session, the error analytics event is sent during construction and the property stays null.
     */
    val adEvents = if (adSession != null) cylalixAdEventsFactory.createCylalixAdEvents(adSession) else {
        sendBadAdEventsError()
        null
    }
    /**
     * Same pattern as adEvents. A null value turns every media call below into a no-op apart from
     * its log line.
     */
    val mediaEvents = if (adSession != null) cylalixMediaEventsFactory.createMediaEvents(adSession) else {
        sendBadMediaEventsError()
        null
    }

    fun isSessionActive(): Boolean = started && !isFinished

    fun isPendingStart(): Boolean = !started && !isFinished

    /**
     * Every public event method except startTracking and onStartTracking does its work through
     * launch on this scope, so its effects happen after the call returns.
     */
    val scope = CoroutineScope(Dispatchers.Main + CoroutineName("CylalixTracker"))


    /**
     * Read once from cylalixTrackerData at construction. onLoaded compares it with the ad duration
     * in seconds.
     */
    private val skipDelaySeconds: Float = cylalixTrackerData.skipDelaySeconds


    /**
     * Inside the coroutine, the finish analytics event is sent before adSession.finish().
     * isFinished is set even when there is no session, and mediaEvents is released last. Once this
     * has run, new interactions are dropped, onSkip stops forwarding and onImpression reports an
     * error.
     */
    fun shutDown() {
        scope.launch {
            AppLogger.warning(
                AppLogger.instance,
                "CylalixTracker",
                "shutdown(): Calling CYLALIX adSession.finish()"
            )
            adSession?.let {
                sendSessionFinishEvent()
                it.finish()
            }
            isFinished = true
            mediaEvents?.release()
        }
    }

    /**
     * Runs synchronously, unlike the other callbacks. started is set before the queue is replayed,
     * so each queued InteractionType takes handleInteraction's active branch instead of being
     * queued again. If the tracker is already finished, those entries are dropped with a warning.
     * PlayerState entries go straight to playerStateChange without any state check.
     */
    fun startTracking() {
        AppLogger.debug(
            AppLogger.instance,
            "CylalixTracker",
            "startTracking(): Calling CYLALIX adSession?.start()"
        )
        adSession?.let {
            sendSessionStartEvent()
            it.start()
        }
        started = true
        // InteractionType and PlayerState entries are expected. Anything else throws in
        // debuggable builds and is only logged otherwise.
        pendingInteractions.forEach { interaction ->
            when (interaction) {
                is InteractionType -> handleInteraction(interaction)
                is PlayerState -> mediaEvents?.playerStateChange(interaction)
                else -> if (PhoneUtils.isDebuggable()) throw IllegalArgumentException("Unknown pending state: [$interaction]") else {
                    AppLogger.warning(
                        AppLogger.instance,
                        "CylalixTracker",
                        "Unknown pending state: [$interaction]"
                    )
                }
            }
        }
        // Emptied so that a later startTracking call does not replay the same entries.
        pendingInteractions.clear()
    }

    /**
     * Starts tracking once the ad is on; the video tracker first registers its video view with the
     * session. The result tells whether tracking was started.
     */
    open fun onStartTracking(): Boolean {
        // Always returns true here; an override can return false to report that tracking was not
        // started.
        startTracking()
        return true
    }

    /**
     * These analytics helpers do nothing when AppContextHolder.analyticsListener is null. Each one
     * sends a fixed event name under the CYLALIX category with no extra data.
     */
    private fun sendBadMediaEventsError() {
        AppContextHolder.analyticsListener?.trackEvent(
            AnalyticsEvent("cylalix-bad-media-events",
                "CYLALIX",
                AnalyticsLevels.AnalyticsSeverity.ERROR,
                mutableMapOf()
            ))
    }

    private fun sendBadAdEventsError() {
        AppContextHolder.analyticsListener?.trackEvent(
            AnalyticsEvent("cylalix-bad-adEvents",
                "CYLALIX",
                AnalyticsLevels.AnalyticsSeverity.ERROR,
                mutableMapOf()
            ))
    }

    private fun sendAdLoadedOkEvent() {
        AppContextHolder.analyticsListener?.trackEvent(
            AnalyticsEvent("cylalix-adLoaded-ok",
                "CYLALIX",
                AnalyticsLevels.AnalyticsSeverity.INFO,
                emptyMap()
            ))
    }

    private fun sendSessionStartEvent() {
        AppContextHolder.analyticsListener?.trackEvent(
            AnalyticsEvent("cylalix-adSession-start",
                "CYLALIX",
                AnalyticsLevels.AnalyticsSeverity.INFO,
                emptyMap()
            ))
    }

    private fun sendSessionFinishEvent() {
        AppContextHolder.analyticsListener?.trackEvent(
            AnalyticsEvent("cylalix-adSession-finish",
                "CYLALIX",
                AnalyticsLevels.AnalyticsSeverity.INFO,
                emptyMap()
            ))
    }

    // Interactions received before startTracking() are queued here and replayed once tracking starts
    val pendingInteractions = ArrayList<Any>()

    /**
     * duration arrives as a Double in seconds and is narrowed to Float for mediaEvents.start.
     * startVolume is passed unchanged.
     */
    fun onStart(duration: Double, startVolume: Float) {
        scope.launch {
            AppLogger.debug(
                AppLogger.instance,
                "CylalixTracker",
                "onStart(): Calling CYLALIX audioEvents.start(duration=[$duration] sec, volume=[$startVolume])"
            )
            mediaEvents?.start(duration.toFloat(), startVolume)
        }
    }

    private fun handleVolumeChange(newVolume: Float){
        AppLogger.debug(
            AppLogger.instance,
            "CylalixTracker",
            "handleVolumeChange() Calling CYLALIX audioEvents.volumeChange(newVolume = [$newVolume])"
        )
        mediaEvents?.volumeChange(newVolume)
    }

    /**
     * The volume is forwarded whatever the lifecycle state, as long as mediaEvents exists.
     */
    fun onPlayerVolumeChange(newVolume: Float) {
        scope.launch {
            handleVolumeChange(newVolume)
        }
    }

    /**
     * The quartile, complete, pause and resume callbacks have no lifecycle check. They forward
     * whenever mediaEvents is non-null, including before startTracking and after shutDown has
     * released it.
     */
    fun onFirstQuartile() {
        scope.launch {
            AppLogger.debug(
                AppLogger.instance,
                "CylalixTracker",
                "onFirstQuartile(): Calling CYLALIX mediaEvents.firstQuartile()"
            )
            mediaEvents?.firstQuartile()
        }
    }

    fun onMidpoint() {
        scope.launch {
            AppLogger.debug(
                AppLogger.instance,
                "CylalixTracker",
                "onMidpoint(): Calling CYLALIX mediaEvents.midPoint()"
            )
            mediaEvents?.midpoint()
        }
    }

    fun onThirdQuartile() {
        scope.launch {
            AppLogger.debug(
                AppLogger.instance,
                "CylalixTracker",
                "onThirdQuartile(): Calling CYLALIX mediaEvents.thirdQuartile()"
            )
            mediaEvents?.thirdQuartile()
        }
    }

    fun onComplete() {
        scope.launch {
            AppLogger.debug(
                AppLogger.instance,
                "CylalixTracker",
                "onComplete(): Calling CYLALIX mediaEvents.complete()"
            )
            mediaEvents?.complete()
        }
    }

    fun onPause() {
        scope.launch {
            AppLogger.debug(
                AppLogger.instance,
                "CylalixTracker",
                "onPause(): Calling CYLALIX mediaEvents.pause()"
            )
            mediaEvents?.pause()
        }
    }

    fun onResume() {
        scope.launch {
            AppLogger.debug(
                AppLogger.instance,
                "CylalixTracker",
                "onResume(): Calling CYLALIX mediaEvents.resume()"
            )
            mediaEvents?.resume()
        }
    }

    /**
     * Unlike the other playback callbacks, a skip is forwarded only while the session is active.
     * That state is checked when the coroutine runs, not when onSkip is called.
     */
    fun onSkip() {
        scope.launch {
            if (isSessionActive()){
                AppLogger.debug(
                    AppLogger.instance,
                    "CylalixTracker",
                    "onSkip(): Calling CYLALIX mediaEvents.skipped()"
                )
                mediaEvents?.skipped()
            }
        }
    }


    /**
     * The queue-or-send decision is made on the main scope, using the flags as they stand when the
     * coroutine runs.
     */
    fun onUserInteraction(interactionType: InteractionType) {
        scope.launch {
            handleInteraction(interactionType)
        }
    }

    /**
     * There are three outcomes by state. Pending queues the interaction for startTracking to
     * replay, active forwards it to mediaEvents, and finished drops it with a warning. The first
     * test matches isPendingStart().
     */
    private fun handleInteraction(interactionType: InteractionType) {
        if (!started && !isFinished) {
            pendingInteractions.add(interactionType)
        } else if(isSessionActive()) {
            mediaEvents?.adUserInteraction(interactionType)
        } else {
            AppLogger.warning(
                AppLogger.instance,
                "CylalixTracker",
                "Dropping InteractionType: $interactionType as the ad session is finished"
            )
        }
    }

    /**
     * Not gated on startTracking, so an impression can be reported before the session starts. A
     * second call, or any call after shutDown has run, sends cylalix-impression-error with the
     * AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT code instead of calling impressionOccurred.
     */
    fun onImpression() {
        scope.launch {
            if (isFinished || impressionSent) {
                AppContextHolder.analyticsListener?.trackEvent(
                    AnalyticsEvent("cylalix-impression-error",
                        "CYLALIX",
                        AnalyticsLevels.AnalyticsSeverity.ERROR,
                        mutableMapOf<String, Any>(
                            "error" to AdErrorCodes.CompanionErrorCode.AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT.rawValue.toString()
                        )
                    ))
                AppLogger.warning(
                    AppLogger.instance,
                    "CylalixTracker",
                    "onImpression(): SESSION FINISHED or Impression event already sent (NOT calling CYLALIX impression event)"
                )
            } else {
                AppLogger.debug(
                    AppLogger.instance,
                    "CylalixTracker",
                    "onImpression(): Calling CYLALIX adEvents.impressionOccurred()"
                )
                // impressionSent is set even when adEvents is null. A missing adEvents therefore
                // still blocks later impressions, and the ok analytics event is sent anyway.
                adEvents?.impressionOccurred()
                impressionSent = true
                AppContextHolder.analyticsListener?.trackEvent(
                    AnalyticsEvent("cylalix-impression-ok",
                        "CYLALIX",
                        AnalyticsLevels.AnalyticsSeverity.INFO,
                        mutableMapOf()
                    ))
            }
        }
    }

    fun onLoaded(
        duration: Double,
        autoPlay: Boolean,
    ) {
        scope.launch {
            // The skip delay is passed only when it is shorter than the ad. For example, a delay
            // of 5 with a 30 s ad uses the skippable form with 5. A delay of 30 with a 30 s ad uses
            // the non-skippable form, which takes no delay.
            val vastProperties = if (skipDelaySeconds < duration) {
                VastProperties.createVastPropertiesForSkippableMedia(
                    skipDelaySeconds,
                    autoPlay,
                    Position.STANDALONE
                )
            } else {
                VastProperties.createVastPropertiesForNonSkippableMedia(autoPlay, Position.STANDALONE)
            }

            AppLogger.debug(
                AppLogger.instance,
                "CylalixTracker",
                "onLoaded(): Calling CYLALIX adEvents.loaded() with vastProperties: ${vastProperties.toString()}"
            )

            // The elvis branch fires only when adEvents is null. The let block ends with
            // sendAdLoadedOkEvent(), which returns Unit and is never null. When adEvents is null,
            // loaded() is skipped and an error with MISSING_OMID_AD_EVENTS is reported.
            adEvents?.let { adEvents ->
                adEvents.loaded(vastProperties)
                sendAdLoadedOkEvent()
            } ?: AppContextHolder.analyticsListener?.trackEvent(
                AnalyticsEvent("cylalix-adLoaded-error",
                    "CYLALIX",
                    AnalyticsLevels.AnalyticsSeverity.ERROR,
                    mutableMapOf<String, Any>(
                        "error" to AdErrorCodes.CompanionErrorCode.MISSING_OMID_AD_EVENTS.rawValue.toString()
                    )
                ))
        }
    }

    /**
     * VIDEO maps to ErrorType.VIDEO, and every other creative type maps to GENERIC. The error is
     * forwarded whatever the lifecycle state and is skipped only when adSession is null.
     */
    fun onError(msg: String) {
        scope.launch {
            val errorType = when (creativeType) {
                CreativeType.VIDEO -> ErrorType.VIDEO
                else -> ErrorType.GENERIC
            }
            AppLogger.error(
                "CylalixTracker",
                "onError(): Calling CYLALIX adSession?.error() : $msg"
            )
            adSession?.error(errorType, msg)
        }
    }
}
