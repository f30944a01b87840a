/*
 * Turns the interactive parameters of loaded ads into detector-driven managers and passes their
 * skip, extend and coupon outcomes to a host handler. After initialize registers eventListener
 * with TrackerData, each Loaded event runs parseAds. parseAds decodes the URI-encoded JSON in
 * adParameters with the shared moshi instance, pairs each event's detector with its actions and
 * files the resulting InteractiveManager objects in interactiveAds, keyed by ad manager and then
 * by ad. Later playback events are relayed to those managers. Speech events marked extendable
 * instead become silence ads, kept in extendedAds and added to the ad manager at ViewEvent.
 * Managers report back through interactiveListener, which notifies the weakly held SkipHandler in
 * listeners and removes finished managers, dropping each map level once it is empty.
 */
package app.interactivity

import android.net.Uri
import android.util.Log

import ad.player.AdEvents.AdEventType
import ad.player.AdMediaSource
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import com.adswizz.interactivead.config.ConfigInteractiveAd
import com.adswizz.interactivead.internal.action.ActionDispatcher
import com.adswizz.interactivead.internal.model.Event
import com.adswizz.interactivead.internal.model.EventContainer
import com.adswizz.interactivead.internal.model.InAppNotificationParams
import com.adswizz.interactivead.internal.model.MethodTypeData
import com.adswizz.interactivead.internal.model.PlayMediaFileParams
import com.adswizz.interactivead.internal.model.SpeechParams
import com.adswizz.interactivead.internal.model.helper.ActionAdapter
import com.adswizz.interactivead.internal.model.helper.DataToStringAdapter
import com.adswizz.interactivead.internal.model.helper.MethodAdapter

import com.squareup.moshi.Moshi

import ad.interactive.action.BrowseAction
import ad.interactive.action.CalendarAction
import ad.interactive.action.DownloadImageAction
import ad.interactive.action.DownloadPassAction
import ad.interactive.action.NavigateAction
import ad.interactive.action.PermissionAction
import ad.interactive.action.PlayMediaAction
import ad.interactive.action.ExtendMediaAction
import ad.interactive.action.SendEmailAction
import ad.interactive.action.SkipAction

import ad.manager.AdEvent
import ad.manager.AdEventListener
import ad.manager.TrackerData
import ad.manager.AdManager
import ad.manager.AdModule
import ad.manager.AdModuleConfig
import ad.manager.VastAd

import ad.media.mediafile.SilenceAdMediaFile

import app.inapp.dialog.ForegroundActivity
import app.inapp.dialog.InAppDialogDetector
import app.notify.AdErrorCodes
import app.shake.ShakeDetector

import detection.Detector
import interactive.manager.InteractiveManager
import interactive.taptap.TapTapDetector
import speech.detection.SpeechDetector

import appcontext.AppContextHolder
import sensor.DetectorSettings
import precache.CacheManager
import app.ipc.api.ProcessIpcClientApi

import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * As a Kotlin object, every map and list below is a single instance shared by the whole process.
 * The maps are plain mutable maps with no locking, while activeActions is a copy-on-write list.
 */
object InteractivityManager : AdModule, ProcessIpcClientApi.ProcessIpcListener {

    override val moduleId = "interactiveAd"

    override val configClass = ConfigInteractiveAd::class

    /**
     * Holds the default until initialize stores the config it is given. Only the first initialize
     * call replaces it, and because the setter is private, no code outside this object can change
     * it.
     */
    var config: ConfigInteractiveAd = ConfigInteractiveAd()
        private set

    /**
     * Guards initialize so the listener registrations run once. Nothing in this object sets it
     * back to false.
     */
    private var initialized = false
    /**
     * Built once with the three custom adapters. It decodes EventContainer in parseAds and encodes
     * it in encodeEvent, so both directions use the same adapter set and the same JSON shape.
     */
    private val moshi: Moshi = Moshi.Builder()
        .add(ActionAdapter())
        .add(MethodAdapter())
        .add(DataToStringAdapter())
        .build()

    /**
     * Actions waiting to run. onForegroundStatusChanged drains and executes them, and
     * clearActiveActions releases and drops them. The copy-on-write list lets the foreground loop
     * remove entries while it iterates over its own snapshot.
     */
    val activeActions: CopyOnWriteArrayList<ActionDispatcher> = CopyOnWriteArrayList()
    /**
     * A two-level index from ad manager to ad to the InteractiveManager instances that parseAds
     * built for that ad. Loaded adds entries, each playback event reads them, and
     * onManagerFinished removes managers one at a time, pruning the emptied inner map and outer
     * key.
     */
    internal val interactiveAds = mutableMapOf<AdManager, MutableMap<VastAd, MutableList<InteractiveManager>>>()
    /**
     * Maps each ad manager to each loaded ad and then to the silence ads built from that ad's
     * extendable speech events. ViewEvent adds those ads to the ad manager and drops the ad's
     * entry; Reset drops the ad manager's whole entry.
     */
    internal val extendedAds = mutableMapOf<AdManager, MutableMap<VastAd, MutableList<VastAd>>>()
    /**
     * Weak references, so a handler is not kept alive by this map. Cleared entries are pruned
     * lazily by removeStaleListeners. Filled by the host through addSkipHandler.
     */
    internal val listeners = mutableMapOf<AdMediaSource, WeakReference<SkipHandler>>()

    /**
     * Lets the host handle skips, extensions and coupon URIs of the ads of this ad manager.
     */
    fun addSkipHandler(adMediaSource: AdMediaSource, skipHandler: SkipHandler) {
        // A second call with the same source replaces the earlier handler, so one source has at
        // most one handler.
        listeners[adMediaSource] = WeakReference(skipHandler)
    }

    fun removeSkipHandler(adMediaSource: AdMediaSource) {
        // Removing a source that was never added changes nothing.
        listeners.remove(adMediaSource)
    }

    /**
     * Callbacks made by the InteractiveManager instances. Each manager receives this listener
     * through a WeakReference in parseAds, so it stays alive only because this object holds it in
     * a field.
     */
    private val interactiveListener = object : InteractiveManager.InteractiveListener {
        override fun onInteractivityEvent(interactive: InteractiveManager, interactivityEvent: SkipOption) {
            // Passes the outcome on together with the manager's own ad manager and ad, so the host
            // can tell which ad it belongs to.
            notifyListener(interactive.adBaseManager, interactive.adData, interactivityEvent)
        }

        override fun onManagerFinished(interactive: InteractiveManager) {
            interactive.setListener(null)
            // Does nothing, not even suspendDetector, if the manager's ad manager has no entry in
            // interactiveAds.
            interactiveAds[interactive.adBaseManager]?.let { adManagerMap ->
                interactive.suspendDetector()
                adManagerMap[interactive.adData]?.remove(interactive)
                // Re-reads the list after the removal. Once it is empty, the ad's entry is
                // removed, and if that leaves the ad manager with no ads, its outer entry goes
                // too. Example: when the only manager of the only ad finishes, both levels
                // disappear.
                interactiveAds[interactive.adBaseManager]?.get(interactive.adData)?.let { list ->
                    if (list.size == 0) {
                        adManagerMap.remove(interactive.adData)
                        if (adManagerMap.size == 0) {
                            interactiveAds.remove(interactive.adBaseManager)
                        }
                    }
                }
            }
        }

        // Returns true only when a live handler exists and itself reports that it handled the URI.
        // With no handler, or one already collected, the result is false.
        override fun handleCouponUri(interactive: InteractiveManager, couponUri: Uri): Boolean {
            // Pruning first means a collected handler's entry is removed from the map rather than
            // only skipped.
            removeStaleListeners()
            listeners[interactive.adBaseManager]?.get()?.also {
                return it.handleUri(interactive.adBaseManager, couponUri)
            }
            return false
        }
    }

    /**
     * Receives tracker events once initialize has registered it, and routes each event type to the
     * managers stored for that event's ad.
     */
    private val eventListener = object : AdEventListener {
        override fun onAdManager(adBaseManagerForModules: AdManager) {}

        override fun onAdEvent(event: AdEvent) {
            when (event.type) {
                // These types are ignored, and so is any type handled by the final else; none of
                // them reach a manager.
                AdEventType.CommonEventTypes.Playing, AdEventType.CommonEventTypes.Buffering,
                AdEventType.CommonEventTypes.Buffered, AdEventType.CommonEventTypes.Closed,
                AdEventType.CommonEventTypes.AllAdsCompleted -> {

                }
                AdEventType.CommonEventTypes.Reset -> {
                    // Drops only the pending extended ads of this ad manager; its entries in
                    // interactiveAds stay.
                    extendedAds.remove(event.adManager)
                }
                AdEventType.CommonEventTypes.Loaded -> {
                    // A Loaded event without ad data changes nothing.
                    event.adData?.also { vastAd ->
                        val (itemsToNotify, extendedAdData) = parseAds(event.adManager, vastAd)
                        // Managers are indexed before they hear about Loaded, so if one finishes
                        // during that call, onManagerFinished can find and remove it.
                        if (itemsToNotify.size > 0) {
                            // Creates the inner map and list on first use. A second Loaded for the
                            // same ad appends, so its managers are added to those already stored.
                            if (interactiveAds[event.adManager] == null) {
                                interactiveAds[event.adManager] = mutableMapOf()
                            }
                            if (interactiveAds[event.adManager]?.get(vastAd) == null) {
                                interactiveAds[event.adManager]?.put(vastAd, mutableListOf())

                            }
                            interactiveAds[event.adManager]?.get(vastAd)?.addAll(itemsToNotify)
                            // A missing adBreakInfo counts as true here.
                            val canInteract = event.adManager.adBreakInfo?.skipAllowed ?: true
                            if (canInteract) {
                                // Iterates a copy of the new managers, each of which then receives
                                // the Loaded event type.
                                itemsToNotify.toList().forEach {
                                    it.onPlaybackStateChanged(event.type)
                                }
                            }
                            else {
                                event.adManager.adBreakInfo?.also {
                                    itemsToNotify.toList().forEach {
                                        it.onPlaybackStateChanged(event.type)
                                    }
                                }
                            }
                        }

                        // Extended ads are stored separately from managers, so a loaded ad can
                        // have only managers, only extended ads, or both.
                        if (extendedAdData.size > 0) {
                            if (extendedAds[event.adManager] == null) {
                                extendedAds[event.adManager] = mutableMapOf()
                            }
                            if (extendedAds[event.adManager]?.get(vastAd) == null) {
                                extendedAds[event.adManager]?.put(vastAd, mutableListOf())
                            }
                            extendedAds[event.adManager]?.get(vastAd)?.addAll(extendedAdData)
                        }
                    }
                }
                AdEventType.CommonEventTypes.Starting -> {
                    // The toList copy matters because a manager that finishes during
                    // onPlaybackStateChanged removes itself from this stored list through
                    // onManagerFinished. Every relaying branch below uses the same pattern, and
                    // each simply passes the event type on.
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.CommonEventTypes.ImpressionEvent -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.AdPosition.FirstQuartile -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.AdPosition.Midpoint -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.AdPosition.ThirdQuartile -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.CommonEventTypes.CompletedEvent -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.CommonEventTypes.ViewEvent -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                    // Once the ad is viewed, each stored extended ad is appended to the ad
                    // manager, and the host gets one EXTEND_AD notice per extended ad, each naming
                    // the viewed ad rather than the new one. Example: two stored extended ads lead
                    // to two addAd calls and two notices.
                    event.adData?.also {
                        extendedAds[event.adManager]?.get(it)?.forEach {
                            event.adManager.addAd(it)
                            notifyListener(event.adManager, event.adData as VastAd, SkipOption.EXTEND_AD)
                        }
                        // Removing the entry means a second ViewEvent for the same ad adds nothing
                        // more.
                        extendedAds[event.adManager]?.remove(event.adData)
                    }
                }
                // Failed and Skipped are only relayed. Managers leave interactiveAds only when
                // they report themselves finished.
                AdEventType.CommonEventTypes.Failed -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.CommonEventTypes.Skipped -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.OtherEvents.VolumeChanged -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.CommonEventTypes.Interrupted -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.CommonEventTypes.Paused -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                AdEventType.CommonEventTypes.Resumed -> {
                    interactiveAds[event.adManager]?.get(event.adData)?.toList()?.forEach {
                        it.onPlaybackStateChanged(event.type)
                    }
                }
                else -> {

                }
            }
        }
    }
    override fun initialize(adConfig: AdModuleConfig, callback: (() -> Unit)?) {
        // The cast throws ClassCastException when a config of another type is passed.
        val interactiveConfig = adConfig as ConfigInteractiveAd
        // Registration happens once. Later calls keep the first config and only run the callback.
        if (!initialized) {
            initialized = true
            config = interactiveConfig
            TrackerData.addListener(eventListener)
            AppContextHolder.ipcClient?.addListener(this)
            // Without an available context, ForegroundActivity registration is skipped.
            AppContextHolder.getContext()?.let { ForegroundActivity.register(it) }
        }
        // Runs on every call, including repeated ones, after any registrations.
        callback?.invoke()
    }

    /**
     * thresholdSeconds is clamped to 5.0..30.0, for example 2.0 becomes 5.0 and 45.0 becomes 30.0. Input of any
     * other type gives the default config.
     */
    override fun parseConfig(rawConfig: Any): ConfigInteractiveAd {
        return if (rawConfig is ConfigInteractiveAd) {
            ConfigInteractiveAd(
                rawConfig.disableTimeouts,
                (rawConfig.thresholdSeconds.coerceAtLeast(5.0)).coerceAtMost(30.0)
            )
        }
        else ConfigInteractiveAd()
    }

    override fun createDefaultConfig(): AdModuleConfig {
        return ConfigInteractiveAd()
    }

    /**
     * Wraps the single event in a container so the output has the shape parseAds decodes, then
     * URI-encodes the JSON. Any serialization exception returns null.
     */
    private fun encodeEvent(event: Event): String? {
        val container = EventContainer(listOf(event))
        return try {
            Uri.encode(
                moshi.adapter(EventContainer::class.java).toJson(container)
            )
        } catch (ex: Exception) {
            null
        }
    }

    /**
     * Copies the speech params with two fields set to 0L and two flags set to true, keeps every
     * other field, and wraps the rebuilt event in a silence ad that inherits the source ad's
     * companion data.
     */
    private fun constructExtendedAd(adData: VastAd, params: SpeechParams, event: Event) : SilenceAdMediaFile {
        val updatedParams = SpeechParams(
            params.keywords,
            params.keywordGroups,
            params.locale,
            0L,
            params.pause,
            true,
            params.extraTime,
            0L,
            params.vibrate,
            true
        )
        // Keeps the method type, notifications, tracking and action, so only the params differ
        // from the source event.
        val updatedEvent = Event(
            MethodTypeData(
                event.method.type,
                updatedParams,
                event.method.notifications,
                event.method.tracking
            ),
            event.action
        )
        // The rebuilt event travels in the adParameters field, so parseAds decodes it again when this ad
        // loads. A null encoding leaves adParameters that parseAds skips.
        val extendedAdData =  SilenceAdMediaFile(
            encodeEvent(updatedEvent),
            adData.companionResource,
            adData.companionResourceType,
            adData.selectedCompanion,
            adData.companionCreative,
            adData.isCompanionReady,
            adData.companions
        )
        println("InteractivityManager: constructExtendedAd: extendedAdData = ${extendedAdData.adParameters}")
        return extendedAdData

    }

    /**
     * Returns the managers to start and the extended ads to register later. An exception stops the
     * remaining events, but entries parsed before it are still returned. A null or empty adParameters
     * yields two empty lists.
     */
    private fun parseAds(adManager: AdManager, adData: VastAd): Pair<MutableList<InteractiveManager>, MutableList<VastAd>> {
        // Managers created for this ad. They are returned, not stored, and the Loaded branch files
        // them in interactiveAds.
        val ads: MutableList<InteractiveManager> = mutableListOf()
        val extendedAdData = mutableListOf<VastAd>()
        // Only a non-null, non-empty adParameters is parsed; otherwise both lists come back empty.
        adData.adParameters?.takeIf { it.isNotEmpty() }?.also {
            try {
                // Plus signs are removed before URI decoding and newlines after it. Example:
                // "a+b%20c" becomes "ab%20c", which decodes to "ab c".
                val json = Uri.decode(it.replace("+", "")).replace("\n", "")
                // A null parse result leaves both lists empty. A malformed string throws, and the
                // catch below logs it.
                moshi.adapter(EventContainer::class.java).fromJson(json)?.also {
                    it.events.forEach { event ->
                        val method = event.method
                        // detector chosen by the method type's ordinal
                        val detector: Detector? = when (method.type?.ordinal) {
                            0 -> ShakeDetector(method, DetectorSettings(13.0, 0.5, 0.25, 4, 30.0, null))
                            1 ->  InAppDialogDetector(method)
                            2 -> SpeechDetector(method)
                            3 -> TapTapDetector(method)
                            else -> null
                        }
                        // action chosen by the action type's ordinal
                        val action: ActionDispatcher? = event.action?.let {
                            // A null action type or an ordinal above 9 gives no dispatcher for
                            // this event.
                            when (it.type?.ordinal) {
                                0 -> SkipAction(it)
                                1 -> BrowseAction(it)
                                2 -> DownloadPassAction(it)
                                3 -> DownloadImageAction(it)
                                4 -> CalendarAction(it)
                                5 -> PermissionAction(it)
                                6 -> SendEmailAction(it)
                                7 -> PlayMediaAction(it)
                                8 -> NavigateAction(it)
                                9 -> ExtendMediaAction(it)
                                else -> null
                            }
                        }
                        // Shake, tap and speech detectors put their main action under key 0.
                        // Dialog buttons are keyed by button.id and speech keywords by id. A
                        // later entry with the same key replaces an earlier one, so a keyword
                        // keyed 0 overrides the main action.
                        val actions = mutableMapOf<Int, ActionDispatcher>()
                        if (detector is ShakeDetector) {
                            action?.also {
                                actions[0] = it
                            }
                        } else if (detector is InAppDialogDetector) {
                            // A dialog whose params are not InAppNotificationParams gets no
                            // actions. The event's own top-level action is never used for dialogs.
                            val params = event.method.params as? InAppNotificationParams
                            params?.buttons?.forEach { button ->
                                val buttonAction: ActionDispatcher? = button.action?.let {
                                    when (it.type?.ordinal) {
                                        0 -> SkipAction(it)
                                        1 -> BrowseAction(it)
                                        2 -> DownloadPassAction(it)
                                        3 -> DownloadImageAction(it)
                                        4 -> CalendarAction(it)
                                        5 -> PermissionAction(it)
                                        6 -> SendEmailAction(it)
                                        7 -> PlayMediaAction(it)
                                        8 -> NavigateAction(it)
                                        9 -> ExtendMediaAction(it)
                                        else -> null
                                    }
                                }
                                buttonAction?.also { actions[button.id] = it }
                            }
                        } else if (detector is SpeechDetector) {
                            action?.also {
                                actions[0] = it
                            }
                            (event.method.params as? SpeechParams)?.keywordGroups?.forEach {
                                val keywordAction: ActionDispatcher? = it.action?.let {
                                    when (it.type?.ordinal) {
                                        0 -> SkipAction(it)
                                        1 -> BrowseAction(it)
                                        2 -> DownloadPassAction(it)
                                        3 -> DownloadImageAction(it)
                                        4 -> CalendarAction(it)
                                        5 -> PermissionAction(it)
                                        6 -> SendEmailAction(it)
                                        7 -> PlayMediaAction(it)
                                        8 -> NavigateAction(it)
                                        9 -> ExtendMediaAction(it)
                                        else -> null
                                    }
                                }
                                keywordAction?.also { keyword ->
                                    actions[it.id] = keyword
                                }
                            }
                        } else if (detector is TapTapDetector) {
                            action?.also {
                                actions[0] = it
                            }
                        }
                        // An event with an unknown detector type or no usable action is dropped
                        // without any log.
                        if (detector != null && actions.isNotEmpty()) {
                            val speechParams = detector.method.params as? SpeechParams
                            if (detector is SpeechDetector) {
                                // A speech event that is extendable but not extended becomes an extended
                                // silence ad instead of a manager. return@forEach skips precaching
                                // and manager creation for that event only.
                                if (speechParams?.extendable == true && !speechParams.isExtended) {
                                    // The extended copy is only collected here. It reaches the ad
                                    // manager when the Loaded branch stores it and ViewEvent adds
                                    // it.
                                    extendedAdData.add(constructExtendedAd(adData, speechParams, event))
                                    return@forEach
                                }
                            }
                            // Precaching runs once for each event that is kept, before its manager
                            // is created.
                            precacheMedia(adManager, actions, adData)
                            val manager = InteractiveManager(adManager, adData, detector, actions)
                            // Only a weak reference is passed. interactiveListener is kept alive
                            // by this object's field, not by the managers.
                            manager.setListener(WeakReference(interactiveListener))
                            ads.add(manager)
                        }
                    }
                }
            } catch (ex: Exception) {
                // A null message is logged as an empty string.
                Log.e("InteractivityManager", ex.message ?: "")
            }
        }
        return Pair(ads, extendedAdData)
    }

    /**
     * Does nothing when no live handler is registered under this ad manager.
     */
    internal fun notifyListener(adManager: AdManager, adData: VastAd, skipOption: SkipOption) {
        removeStaleListeners()
        listeners[adManager]?.get()?.handleSkip(adManager, adData, skipOption)
    }

    fun clearActiveActions(clearActions: Boolean) {
        // With false, nothing happens. With true, each action is released before the list is
        // emptied.
        if (clearActions) {
            activeActions.apply {
                forEach { it.release() }
                clear()
            }
        }
    }

    /**
     * Back in the foreground, the actions queued while the app was in the background run, in the
     * order they were detected.
     */
    override fun onForegroundStatusChanged(foreground: Boolean) {
        // Going to the background does nothing here. Because the copy-on-write loop walks a
        // snapshot, anything added to the list during execute waits for the next foreground
        // change.
        if (foreground) {
            activeActions.forEach {
                activeActions.remove(it)
                it.execute()
            }
        }
    }

    private fun precacheMedia(adManager: AdManager,
                              actions: MutableMap<Int, ActionDispatcher>,
                              adData: VastAd) {
        // Only fullscreen players precache. Otherwise nothing is cached and no error is reported,
        // even for a missing URL.
        if (adManager.player?.isFullscreen == true) {
            // Only PlayMediaAction entries whose params are PlayMediaFileParams are considered;
            // every other action is passed over.
            actions.values.forEach { action ->
                if (action !is PlayMediaAction) return@forEach
                (action.actionData.params as? PlayMediaFileParams)?.also { params ->
                    val url = params.url
                    if (url.isNullOrEmpty()) {
                        // A null or empty URL is reported once per such action, and the action
                        // stays in the map.
                        reportScheduleError(adData, adManager)
                    } else {
                        CacheManager.cacheAsset(url)
                    }
                }
            }
        }
    }

    fun reportScheduleError(adData: VastAd, adBaseManagerForModules: AdManager): Unit? {
        // Starts from the shared analytics parameters for this ad and ad manager, then adds the
        // precache flag and the missing-URL error code as a string.
        val analyticsParams = mutableMapOf<String, Any>().apply {
            putAll(AnalyticsEvent.buildAnalyticsParams(adBaseManagerForModules, adData, null))
            put("precacheEnabled", true)
            put("error", AdErrorCodes.CompanionErrorCode.MISSING_URL.rawValue.toString())
        }
        return AnalyticsEvent("interactive-manager-schedule-precache-error",
            "IADS",
            AnalyticsLevels.AnalyticsSeverity.ERROR,
            analyticsParams,
            adBaseManagerForModules.analyticsLifecycle?.customData?.params
        ).let {
            // The result is null when no analytics listener is set.
            AppContextHolder.analyticsListener?.trackEvent(it)
        }
    }

    private fun removeStaleListeners() {
        // Copies the keys first so entries can be removed inside the loop. Removing from the map
        // while iterating its own key set would throw ConcurrentModificationException.
        val keys = listeners.keys.toList()
        keys.forEach { key ->
            listeners[key]?.also { ref ->
                if (ref.get() == null) {
                    listeners.remove(key)
                }
            }
        }
    }

}
