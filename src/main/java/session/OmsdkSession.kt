/*
 * Drives one OM SDK tracker at a time for ads. Calls must follow init, then onManagerCreated (or
 * startSession, which calls it), which builds the session factory from the JS loader. startSession
 * ends any open session, builds and starts a new tracker, and registers this object in the
 * SessionRegistry. endSession shuts the tracker down and removes the registration. The event
 * methods only forward to the current tracker.
 */
package session

import android.content.Context
import android.view.View
import app.cylalix.plugin.BuildVersion
import app.measurement.SessionRegistry
import com.iab.omid.library.partner.Omid
import com.iab.omid.library.partner.adsession.CreativeType
import com.iab.omid.library.partner.adsession.Partner
import cylalix.common.CylalixAdEventsFactory
import cylalix.common.CylalixAdSessionFactory
import cylalix.common.CylalixJsLoader
import cylalix.common.CylalixMediaEventsFactory
import cylalix.common.CylalixTestParams
import cylalix.common.CylalixTracker
import cylalix.common.CylalixTrackerData
import cylalix.common.CylalixTrackerFactory
import cylalix.common.VerificationResourceMapper
import logging.AppLogger
import vast.Ad
import vast.Verification

/**
 * The OM SDK measurement of the ad playing now: one tracker per ad, built from the ad's
 * verifications, fed the ad's events and shut down when the ad ends. While an ad is measured the
 * session is in the SessionRegistry, so the view walker sees its ad view.
 */
class OmsdkSession(context: Context) : AdSession {

    /**
     * The application context, so the session keeps no activity alive.
     */
    private val context: Context = context.applicationContext
    private var listener: OmsdkSessionListener? = null
    private var jsLoader: CylalixJsLoader? = null
    private var sessionFactory: CylalixAdSessionFactory? = null
    private var tracker: CylalixTracker? = null
    /**
     * Non-null only while a session is open; getAdView hands it to whoever reads the registry.
     */
    private var adView: View? = null

    override fun getAdView(): View? = adView

    fun init() {
        jsLoader = CylalixJsLoader(context)
    }

    fun attach(listener: OmsdkSessionListener) {
        this.listener = listener
    }

    /** Activates the OM SDK once per process. */
    fun activate() {
        // Activation is skipped when the SDK is already active, so every session may call this.
        if (!Omid.isActive()) {
            Omid.activate(context)
        }
    }

    /** Sets up the session factory, with the SDK as OM partner, when the first ad manager comes. */
    fun onManagerCreated() {
        // Before init there is no loader: the factory stays null and startSession measures
        // nothing.
        val loader = jsLoader ?: return
        // Built once; later managers reuse the same factory.
        if (sessionFactory == null) {
            val sdkInfo = BuildVersion.instance.sdkInfo
            sessionFactory = CylalixAdSessionFactory(Partner.createPartner(sdkInfo.name, sdkInfo.version), loader, context)
        }
    }

    /**
     * Starts measuring an ad: a video or audio tracker over the ad's verification scripts, loaded
     * with the skip offset (none: the ad's duration) and started at the player's volume. A session
     * still open is ended first.
     */
    fun startSession(
        verifications: List<Verification>?,
        adType: Ad.AdType?,
        id: String?,
        skipOffset: Double?,
        durationSec: Double,
        volume: Float,
        testParams: CylalixTestParams,
        adView: View?
    ) {
        onManagerCreated()
        // Returns quietly when init was never called.
        val factory = sessionFactory ?: return
        // Ends the previous ad's tracker first, so only one tracker runs and the registry holds
        // this session once.
        endSession()
        // A null verification list becomes empty, and the tracker is built with no scripts.
        val resources = VerificationResourceMapper.INSTANCE.toVerificationResources(verifications.orEmpty())
        // Anything but VIDEO, null included, is measured as audio.
        val creativeType = if (adType == Ad.AdType.VIDEO) CreativeType.VIDEO else CreativeType.AUDIO
        // A video tracker looks the ad's view up by its id and registers it itself.
        val videoViewId = adView?.id?.takeIf { creativeType == CreativeType.VIDEO }
        // With an offset, skipOffset 5.0 gives 5f; with none, a 30 s ad gives 30f.
        val data = CylalixTrackerData(id, (skipOffset ?: durationSec).toFloat(), videoViewId)
        val newTracker = CylalixTrackerFactory(factory, CylalixAdEventsFactory.INSTANCE, CylalixMediaEventsFactory.INSTANCE, creativeType)
            .createTracker(resources, data, testParams)
        AppLogger.debug("OmsdkSession", "startSession(): ad $id with ${resources.size} verification scripts")
        // The tracker and view are set before the registry add, so anything reading the registry
        // finds getAdView filled.
        tracker = newTracker
        this.adView = adView
        SessionRegistry.getInstance().add(this)
        // Reached only for audio ads with a view, which are registered here directly; a missing
        // adSession skips it.
        if (videoViewId == null) adView?.let { newTracker.adSession?.registerAdView(it) }
        // These four events are sent in this fixed order right after creation; durationSec goes to
        // both loaded and start.
        newTracker.onStartTracking()
        newTracker.onLoaded(durationSec, true)
        newTracker.onImpression()
        newTracker.onStart(durationSec, volume)
    }

    /**
     * This method and the event methods below forward to the open tracker and are ignored when
     * none is open.
     */
    fun setVolume(volume: Float) {
        tracker?.onPlayerVolumeChange(volume)
    }

    fun onError(message: String) {
        tracker?.onError(message)
    }

    fun endSession() {
        // Called before each new ad; with nothing open it only clears the fields and calls remove.
        tracker?.shutDown()
        tracker = null
        adView = null
        SessionRegistry.getInstance().remove(this)
    }

    fun resume() {
        tracker?.onResume()
    }

    fun pause() {
        tracker?.onPause()
    }

    fun skip() {
        tracker?.onSkip()
    }

    fun firstQuartile() {
        tracker?.onFirstQuartile()
    }

    fun midpoint() {
        tracker?.onMidpoint()
    }

    fun thirdQuartile() {
        tracker?.onThirdQuartile()
    }

    fun complete() {
        tracker?.onComplete()
    }
}
