/*
 * Bridges one ad video view to an Open Measurement video ad session. The tracker subscribes to
 * AdVideoViewManager and keeps only the callbacks whose view id matches the id in its tracker
 * data. It turns those player-state changes and clicks into session events. Each state change
 * moves onto the base class's scope, where it is queued, reported or dropped depending on whether
 * the session is pending, active or finished. Starting tracking registers the view's friendly
 * obstructions and the view itself with the session, and reports an analytics error when the view
 * or the session is missing.
 */
package app.cylalix.video

import com.ad.core.analytics.AnalyticsLevels
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.video.AdVideoState
import com.ad.core.video.AdVideoView
import com.iab.omid.library.partner.adsession.media.InteractionType
import com.iab.omid.library.partner.adsession.media.PlayerState
import com.iab.omid.library.partner.adsession.CreativeType
import com.iab.omid.library.partner.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.partner.adsession.VerificationScriptResource
import context.AppContextHolder
import app.notify.AdErrorCodes
import kotlinx.coroutines.launch
import logging.AppLogger
import cylalix.common.CylalixAdEventsFactory
import cylalix.common.CylalixAdSessionFactory
import cylalix.common.CylalixMediaEventsFactory
import cylalix.common.CylalixTracker
import cylalix.common.CylalixTrackerData
import video.AdVideoViewManager
import video.FriendlyObstruction

internal class CylalixVideoTrackerImpl(
    verificationScriptResources: List<VerificationScriptResource>,
    cylalixAdSessionFactory: CylalixAdSessionFactory,
    cylalixAdEventsFactory: CylalixAdEventsFactory,
    cylalixVideoEventsFactory: CylalixMediaEventsFactory,
    cylalixVideoData: CylalixTrackerData,
) : CylalixTracker(
    cylalixAdSessionFactory,
    cylalixAdEventsFactory,
    cylalixVideoEventsFactory,
    verificationScriptResources,
    cylalixVideoData,
    CreativeType.VIDEO
), AdVideoViewManager.Listener {

    /**
     * Registration happens at construction, so every manager callback reaches this instance; the
     * id checks inside the callbacks do the filtering.
     */
    init {
        AdVideoViewManager.addListener(this)
    }

    private val videoViewId = cylalixVideoData.videoViewId
    /**
     * Looked up once at construction. It is null when the data has no view id or the manager has
     * no view for it, and then no view or obstructions are ever registered.
     */
    private val adVideoView = videoViewId?.let { AdVideoViewManager.findVideoView(it) }
    /**
     * Holds the last state reported to the session. It starts from the view's own state, so a
     * first change equal to that state is not sent. Without a view it stays null until a state is
     * sent, so the first state seen during an active session is always reported.
     */
    private var currentVideoState = adVideoView?.state

    // Friendly obstructions taken from the video view when tracking starts.
    private val friendlyObstructions = ArrayList<FriendlyObstruction>()

    override fun onPlayerStateChange(viewId: Int, adVideoState: AdVideoState) {
        if (videoViewId != null && viewId == videoViewId) {
            // The state is converted here, but whether it is queued, sent or dropped is decided
            // later, inside the coroutine on the shared scope.
            val playerState = toPlayerState(adVideoState)
            scope.launch {
                processPlayerState(playerState)
            }
        }
    }

    /**
     * Returns true at once, while registration and startTracking run later in the launched
     * coroutine.
     */
    override fun onStartTracking() : Boolean {
       scope.launch {
           adVideoView?.let {
               // Obstructions go in before the view and are attempted even when adSession is null,
               // in which case the null-checked calls register nothing.
               registerFriendlyObstructions(it)
               // If video view is provided, register that with the Omid ad session
               adSession?.let { session ->
                   session.registerAdView(it)
                   startTracking()
                   // Leaves the coroutine, so the error event and the second startTracking below
                   // run only when either the view or the session is missing.
                   return@launch
               }
           }

           val params = mutableMapOf("error" to AdErrorCodes.CompanionErrorCode.MISSING_VIDEO_VIEW_IN_OMID_AD_SESSION_ERROR.rawValue.toString())
           val analyticsEvent = AnalyticsEvent(
               "cylalix-adSession-start-error", "CYLALIX",
               AnalyticsLevels.AnalyticsSeverity.ERROR, params
           )
           // If no analytics listener is set, the event is not sent, but tracking still starts.
           AppContextHolder.analyticsListener?.trackEvent(analyticsEvent)

           // No video view could be registered with the ad session; tracking starts anyway
           startTracking()
       }
        return true
    }

    /**
     * Example: with an active session and currentVideoState NORMAL, a FULLSCREEN update calls
     * playerStateChange(FULLSCREEN) and stores FULLSCREEN, while a second FULLSCREEN is skipped as
     * a duplicate. States queued while the start is pending are neither compared nor stored.
     */
    private fun processPlayerState(playerState: PlayerState) {
        when {
            isPendingStart() -> {
                AppLogger.debug(
                    "CylalixTracker",
                    "processPlayerState(): Adding pending state $playerState since ad Session is NOT started yet"
                )
                pendingInteractions.add(playerState)
            }

            isSessionActive() -> {
                if (currentVideoState?.let { toPlayerState(it) } != playerState) {
                    AppLogger.debug(
                        "CylalixTracker",
                        "processPlayerState(): Calling videoEvents.playerStateChange for $playerState (during active session)"
                    )

                    mediaEvents?.playerStateChange(playerState)
                    currentVideoState = playerState.toAdVideoState()
                }
            }

            else -> { // Session is finished
                AppLogger.warning(
                    "CylalixTracker",
                    "Dropping PlayerState: $playerState as the ad session is finished"
                )
            }
        }
    }

    /**
     * Maps each constant to the one of the same name. Because this when is an expression with no
     * else branch, a new AdVideoState constant stops this compiling until it is mapped.
     */
    fun toPlayerState(adVideoState: AdVideoState): PlayerState {
        return when (adVideoState) {
            AdVideoState.MINIMIZED -> PlayerState.MINIMIZED
            AdVideoState.COLLAPSED -> PlayerState.COLLAPSED
            AdVideoState.NORMAL -> PlayerState.NORMAL
            AdVideoState.EXPANDED -> PlayerState.EXPANDED
            AdVideoState.FULLSCREEN -> PlayerState.FULLSCREEN
        }
    }

    /**
     * Inverse of toPlayerState, used to store the last reported state in the view's own type.
     */
    private fun PlayerState.toAdVideoState(): AdVideoState {
        return when (this) {
            PlayerState.MINIMIZED -> AdVideoState.MINIMIZED
            PlayerState.COLLAPSED -> AdVideoState.COLLAPSED
            PlayerState.NORMAL -> AdVideoState.NORMAL
            PlayerState.EXPANDED -> AdVideoState.EXPANDED
            PlayerState.FULLSCREEN -> AdVideoState.FULLSCREEN
        }
    }

    fun toObstructionType(obstructionPurpose: com.ad.core.video.ObstructionPurpose): FriendlyObstructionPurpose {
        return when (obstructionPurpose) {
            com.ad.core.video.ObstructionPurpose.VIDEO_CONTROLS -> FriendlyObstructionPurpose.VIDEO_CONTROLS
            com.ad.core.video.ObstructionPurpose.CLOSE_AD -> FriendlyObstructionPurpose.CLOSE_AD
            com.ad.core.video.ObstructionPurpose.NOT_VISIBLE -> FriendlyObstructionPurpose.NOT_VISIBLE
            com.ad.core.video.ObstructionPurpose.OTHER -> FriendlyObstructionPurpose.OTHER
        }
    }

    /**
     * Each call appends the view's list to the stored one and then registers every stored entry,
     * so entries from an earlier call are passed to the session again.
     */
    fun registerFriendlyObstructions(view: AdVideoView) {
        friendlyObstructions.addAll(view.friendlyObstructionList)
        friendlyObstructions.forEach {
            adSession?.addFriendlyObstruction(
                it.view,
                toObstructionType(it.purpose),
                it.description
            )
        }
    }

    /**
     * Clicks on other views are ignored, and matching ones go through the base class's
     * user-interaction handling.
     */
    override fun onClick(viewId: Int) {
        if (videoViewId != null && viewId == videoViewId) {
            onUserInteraction(InteractionType.CLICK)
        }
    }
}
