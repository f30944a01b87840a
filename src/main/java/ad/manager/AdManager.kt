/*
 * AdVideoModel, interactive actions and TrackerData program against this view of a manager. adView
 * and analyticsData are computed fresh on each read from videoViewId and analyticsLifecycle, so
 * they follow later changes to those values. Since every VastAd is an AdMediaFile, the manager's
 * ad list also serves as its media-source files.
 */
package ad.manager

import ad.callback.AdCompletionCallback
import ad.player.AdMediaFile
import ad.player.AdMediaSource
import ad.player.AdPlayer
import android.view.View
import adplayer.AdTrackingDispatcher
import ad.player.TrackingUrlResolver
import analytics.sink.AnalyticsLifecycle
import analytics.sink.CustomData
import java.lang.ref.WeakReference
import vast.types.AdBreakInfo
import video.AdVideoViewManager

/**
 * An ad manager as modules see it: the ads of one break, the player that plays them, and the
 * tracking and analytics they report through. AdManagerImpl plays a queue of ads on the client;
 * AdBreakManager tracks ads inserted into a stream.
 */
interface AdManager : AdMediaSource {
    val analyticsLifecycle: AnalyticsLifecycle?
    val adProviderRef: WeakReference<TrackingUrlResolver?>?
    val adBreakInfo: AdBreakInfo?
    val vastAds: List<VastAd>
    val videoViewId: Int?
    val completionCallback: AdCompletionCallback?
    val player: AdPlayer?
    val trackingDispatcher: AdTrackingDispatcher

    /** The view the ad shows in, for viewability: the video view of [videoViewId], if on screen. */
    val adView: View?
        get() = videoViewId?.let { AdVideoViewManager.findVideoView(it) }

    /**
     * Null when there is no lifecycle or the lifecycle has no custom data.
     */
    val analyticsData: CustomData?
        get() = analyticsLifecycle?.customData

    fun play()

    fun addAd(adData: VastAd)

    /** Skips the ad that is playing; an interactive skip action asks for it. */
    fun skipAd()

    /** Plays a media file after the current ad; an interactive play-media action asks for it. */
    fun playMediaFile(adData: VastAd)

    /** A copy of the break info, filled in with the current ad and player. */
    fun buildReport(): AdBreakInfo

    /** The observer is held weakly. */
    fun addListener(listener: AdManagerObserver)

    /**
     * Kotlin's read-only List is covariant, so the same vastAds list is returned, typed as
     * List<AdMediaFile>.
     */
    override fun getMediaFiles(): List<AdMediaFile> = vastAds
}
