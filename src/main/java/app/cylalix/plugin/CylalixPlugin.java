/*
 * Plugs a measurement session into the ad SDK as an AdModule. initialize registers a static
 * AdEventListener with TrackerData, then creates, attaches and activates one OmsdkSession. Ad
 * lifecycle events flow from TrackerData into that listener, which maps each event type to a
 * session call: a view event or a failure starts a session from the ad's verifications, timing and
 * player volume; pauses, resumes, quartiles, skips, volume changes and errors are forwarded;
 * completion or failure ends it. All state is static and shared through the singleton, and every
 * forward is skipped while the session is still null.
 */
package app.cylalix.plugin;

import context.AppContextHolder;

import com.adswizz.cylalix.plugin.config.ConfigCylalixPlugin;

import java.util.List;
import java.util.Map;

import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import logging.AppLogger;

import ad.manager.AdEvent;
import ad.manager.AdEventListener;
import ad.manager.AdManager;
import ad.manager.AdModule;
import ad.manager.AdModuleConfig;
import ad.manager.TrackerData;
import ad.manager.VastAd;

import cylalix.common.CylalixTestParams;

import ad.player.AdEvents;
import ad.player.AdMediaFile;
import ad.player.AdPlayer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import session.OmsdkSession;
import session.OmsdkSessionListener;

import vast.Ad;
import vast.Verification;

public final class CylalixPlugin implements AdModule, OmsdkSessionListener {
    public static final CylalixPlugin instance;
    /**
     * Kotlin class handle for the config type, handed to the SDK through getConfigClass.
     */
    private static final KClass<ConfigCylalixPlugin> configClass;
    /**
     * Both flags are only read here, to be passed into CylalixTestParams with each session start.
     */
    private static boolean addVerificationScript;
    private static boolean addComplianceScript;
    /**
     * Module id reported by getModuleId; the static block sets it before the singleton exists, so
     * no caller can see it unset.
     */
    private static String name;
    /**
     * Null until initialize runs, so every reader null-checks it; one session object is built and
     * then reused for each ad, with startSession and endSession marking each ad's span.
     */
    private static OmsdkSession session;
    /**
     * Single listener instance; events reach it only once register has added it to TrackerData.
     */
    private static final AdEventListener eventListener;
    /**
     * Guards initialize so a second call neither re-registers the listener nor replaces the
     * session.
     */
    private static boolean started;

    /**
     * A ConfigCylalixPlugin is accepted as is; any other object, including null, is replaced by a
     * fresh default config rather than rejected.
     */
    @Override
    public AdModuleConfig parseConfig(Object config) {
        return config instanceof ConfigCylalixPlugin ? (AdModuleConfig)config : new ConfigCylalixPlugin();
    }

    /**
     * The body runs at most once per class load. register comes first, so events can arrive before
     * the session is built; those find a null session and are dropped by the handlers' checks.
     */
    @Override
    public void initialize(AdModuleConfig config, Function0<Unit> completion) {
        if (!started) {
            register();
            started = true;
            // The session is built on whatever context AppContextHolder holds at this moment.
            session = new OmsdkSession(AppContextHolder.getContext());
            session.init();
            OmsdkSession cylalixSession = session;
            if (cylalixSession != null) {
                cylalixSession.attach(this);
            }
            cylalixSession = session;
            if (cylalixSession != null) {
                cylalixSession.activate();
            }
        }
    }

    @Override
    public AdModuleConfig createDefaultConfig() {
        return new ConfigCylalixPlugin();
    }

    private CylalixPlugin() {
    }

    @Override
    public String getModuleId() {
        return name;
    }

    /**
     * Public and not guarded by started; initialize reaches it only once.
     */
    public void register() {
        TrackerData.INSTANCE.addListener(eventListener);
    }


    public final boolean getAddComplianceScript() {
        return addComplianceScript;
    }

    public final boolean getAddVerificationScript() {
        return addVerificationScript;
    }

    public final OmsdkSession getSession() {
        return session;
    }

    @Override
    public KClass<ConfigCylalixPlugin> getConfigClass() {
        return configClass;
    }

    static {
        // Class initialization builds the singleton and the listener; because initialize is an
        // instance method, the listener always exists by the time register reads it.
        name = "cylalix";
        instance = new CylalixPlugin();
        AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "CYLALIX Plugin init entered", false, 4);
        name = "cylalix";
        configClass = Reflection.getOrCreateKotlinClass(ConfigCylalixPlugin.class);
        eventListener = new AdEventListener() {
            // Captured on the Attached event and cleared on AllAdsCompleted; it only supplies the
            // starting volume for startSession, which defaults to 1.0F when it is null.
            private AdPlayer adPlayer;

            // Hands the ad's data to the CYLALIX session.
            public final void handleAdEvent(AdEvent event) {
                // Does nothing unless the event carries an ad and the session exists. Example: an
                // ad with no duration and no saved player starts a session with duration 86400.0
                // and volume 1.0F, while a null skipOffset is passed through as null.
                VastAd ad = event.getAd();
                if (ad != null) {
                    CylalixPlugin plugin = CylalixPlugin.instance;
                    OmsdkSession cylalixSession = plugin.getSession();
                    if (cylalixSession != null) {
                        List<Verification> verifications = ad.getAdVerifications();
                        Ad.AdType adType = ad.getMediaType();
                        String id = ad.getId();
                        Double skipOffset = ad.getSkipOffset();
                        Double duration = ad.getDuration();
                        // an ad without a duration counts as one day long
                        double durationValue = duration != null ? duration.doubleValue() : 86400.0;
                        AdPlayer player = adPlayer;
                        // CylalixTestParams snapshots both script flags for this session, and the
                        // ad view is taken from the event's own manager.
                        cylalixSession.startSession(verifications, adType, id, skipOffset, durationValue,
                                player != null ? player.getVolume() : 1.0F,
                                new CylalixTestParams(plugin.getAddVerificationScript(), plugin.getAddComplianceScript()),
                                event.getAdManager().getAdView());
                    }
                }
            }

            // Runs when an ad manager is created; the forward to the session is skipped if
            // initialize has not yet built one.
            @Override
            public void onAdManager(AdManager adManager) {
                AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "AdBaseManager created - Setting up CYLALIX Factories", false, 4);
                OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                if (cylalixSession != null) {
                    cylalixSession.onManagerCreated();
                }

            }

            // Dispatches on the event type with null-safe equality, testing each known type in
            // turn; unmatched types fall through silently. adId and errorMessage start as null
            // and, when the event has no ad or error, are logged as the text null.
            @Override
            public void onAdEvent(AdEvent event) {
                String adId = null;
                String errorMessage = null;
                Error error;
                AdMediaFile ad;
                AdEvents.AdEventType type = event.getType();
                if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.Attached.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.FirstAdWillInitialize --> Saving adPlayer instance", false, 4);
                    // Saving the player here is what lets a later session start report the real
                    // volume instead of 1.0F.
                    this.adPlayer = event.getAdManager().getPlayer();
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "AdBaseManager created", false, 4);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.OtherEvents.Prepare.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.Other.Prepare", false, 4);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.OtherEvents.AdAdded.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.Other.AdAdded", false, 4);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.OtherEvents.AdRemoved.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.Other.AdRemoved", false, 4);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.OtherEvents.VolumeChanged.INSTANCE)) {
                    Map params = event.getParams();
                    Object volume;
                    if (params != null) {
                        // MapsKt.getValue throws NoSuchElementException when the volume key is
                        // missing from a plain non-null map, rather than returning null.
                        volume = MapsKt.getValue(params, AdEvents.EventKey.EVENT_VOLUME_KEY.getRawValue());
                    } else {
                        volume = null;
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.Other.VolumeChanged : " + volume, false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        // Only a Float is used; a null map or any other value type resets the
                        // session volume to 1.0F. Example: 0.25F gives setVolume(0.25F), while a
                        // Double 0.25 gives 1.0F.
                        Float volumeValue = volume instanceof Float ? (Float)volume : null;
                        cylalixSession.setVolume(volumeValue != null ? volumeValue : 1.0F);
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.Failed.INSTANCE)) {
                    StringBuilder builder = (new StringBuilder()).append("Event.State.Error - ");
                    error = event.getError();
                    if (error != null) {
                        errorMessage = error.getMessage();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", builder.append(errorMessage).toString(), false, 4);
                    // A failed ad is started, given the error, then ended, so the failure is
                    // reported inside its own session; when the event has no ad the start is
                    // skipped, but onError and endSession still run on the existing session.
                    this.handleAdEvent(event);
                    CylalixPlugin plugin = CylalixPlugin.instance;
                    OmsdkSession cylalixSession = plugin.getSession();
                    if (cylalixSession != null) {
                        // The error text is read again from the event; a missing error or message
                        // becomes this fixed placeholder.
                        String message = "(null message)";
                        error = event.getError();
                        if (error != null) {
                            String errorText = error.getMessage();
                            if (errorText != null) {
                                message = errorText;
                            }
                        }

                        cylalixSession.onError(message);
                    }

                    cylalixSession = plugin.getSession();
                    if (cylalixSession != null) {
                        cylalixSession.endSession();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.OtherEvents.Error.INSTANCE)) {
                    // Unlike the Failed branch, this error is forwarded without starting or ending
                    // a session.
                    StringBuilder builder = (new StringBuilder()).append("Event.Other.Error - ");
                    error = event.getError();
                    if (error != null) {
                        errorMessage = error.getMessage();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", builder.append(errorMessage).toString(), false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        String message = "(null message)";
                        error = event.getError();
                        if (error != null) {
                            String errorText = error.getMessage();
                            if (errorText != null) {
                                message = errorText;
                            }
                        }

                        cylalixSession.onError(message);
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.NotUsed.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.NotUsed", false, 4);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.Initialized.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.Initialized - Ad Initialized", false, 4);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.Loaded.INSTANCE)) {
                    // Loading only logs; the session starts later, on the view event.
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.ReadyForPlay - Ad " + adId + " - did finish loading", false, 4);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.ViewEvent.INSTANCE)) {
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.DidStartPlaying - Ad " + adId + " - did start playing", false, 4);
                    // The view event is the normal point where a measurement session begins for an
                    // ad.
                    this.handleAdEvent(event);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.Resumed.INSTANCE)) {
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.DidResumePlaying: Ad " + adId + " - did resume playing", false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        cylalixSession.resume();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.Paused.INSTANCE)) {
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.DidPausePlaying - Ad " + adId + " - did pause playing", false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        cylalixSession.pause();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.CompletedEvent.INSTANCE)) {
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.DidFinishPlaying - Ad " + adId + " - did finish playing", false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        // CompletedEvent ends the ad's session, while the AdPosition.Complete
                        // branch below only reports completion to it.
                        cylalixSession.endSession();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.AllAdsCompleted.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.AllAdsCompleted - Ad - all ads did finish playing (trigger Cylalix ad session end)", false, 4);
                    // Only the saved player is dropped; the session object stays, and a later
                    // start without a new Attached event falls back to volume 1.0F.
                    this.adPlayer = null;
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.Skipped.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.DidSkip - Ad DidSkip", false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        cylalixSession.skip();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.ImpressionEvent.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.AdUpdated: - AdUpdated", false, 4);
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.AdPosition.FirstQuartile.INSTANCE)) {
                    // The quartile branches and the complete branch each forward one position
                    // milestone; none of them starts or ends a session.
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.Position.FirstQuartile: Ad " + adId + " - first quartile", false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        cylalixSession.firstQuartile();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.AdPosition.Midpoint.INSTANCE)) {
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.Position.Midpoint: Ad " + adId + " - midpoint", false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        cylalixSession.midpoint();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.AdPosition.ThirdQuartile.INSTANCE)) {
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.Position.ThirdQuartile: Ad " + adId + " - third quartile", false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        cylalixSession.thirdQuartile();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.AdPosition.Complete.INSTANCE)) {
                    ad = event.getAd();
                    if (ad != null) {
                        adId = ad.getId();
                    }

                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.Position.Complete: Ad " + adId + " - complete", false, 4);
                    OmsdkSession cylalixSession = CylalixPlugin.instance.getSession();
                    if (cylalixSession != null) {
                        cylalixSession.complete();
                    }
                } else if (Intrinsics.areEqual(type, AdEvents.AdEventType.CommonEventTypes.Unknown.INSTANCE)) {
                    AppLogger.log(AppLogger.INSTANCE, "CylalixPlugin", "Event.State.Unknown", false, 4);
                }

            }
        };
    }
}
