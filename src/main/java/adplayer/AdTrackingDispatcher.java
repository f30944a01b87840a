/*
 * Fires VAST tracking URLs and reports matching analytics events for an ad's errors, no-ad
 * responses, impressions, clicks, skips, playback positions and state changes. Most track methods
 * follow one path: when sendEvent is true they send the URLs the ad itself carries, then report an
 * analytics event, and finally ask the manager's weakly held TrackingUrlResolver for extra URLs
 * and send those too. Every URL goes through the shared TrackingDispatcher singleton. The only
 * state is the list of ads whose impression was already handled, which clearSeenAds empties.
 */
package adplayer;

import ad.manager.AdManager;
import ad.manager.VastAd;
import ad.player.AdEvents.AdEventType.AdPosition;
import ad.player.AdEvents.AdEventType.AdPosition.Progress;
import ad.player.AdEvents.AdEventType.CommonEventTypes;
import ad.player.TrackingUrlResolver;
import ad.request.TrackingRequests;
import vast.types.AdBreakInfo;
import tracking.TrackingDispatcher;
import vast.types.VastErrorCode;

import analytics.sink.AnalyticsLifecycle;
import analytics.sink.AnalyticsListener;

import context.AppContextHolder;

import com.ad.core.analytics.AnalyticsEvent;
import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity;

import vast.Impression;
import vast.Tracking;
import vast.Tracking.AdMetricType;
import vast.Tracking.Offset;
import vast.Tracking.Offset.AbsoluteOffset;
import vast.Tracking.Offset.PercentOffset;
import vast.Tracking.TrackingEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class AdTrackingDispatcher {
    /**
     * Ads whose impression has already been handled. trackImpression tests membership with
     * contains, so matching relies on VastAd equality. An ad stays here until clearSeenAds runs.
     */
    private final List<VastAd> seenAds = new ArrayList<>();

    /**
     * Sends one URL through the shared dispatcher together with the manager, with the two trailing
     * arguments null. It is used for tracking, impression, click and skip URLs, while error and
     * no-ad URLs are wrapped in a TrackingRequests request instead.
     */
    private void fireUrl(String urlString, AdManager adBaseManagerForModules) {
        TrackingDispatcher trackingDispatcher = TrackingDispatcher.INSTANCE;
        trackingDispatcher.dispatch(urlString, adBaseManagerForModules, null, null);
    }

    /**
     * Handles an ad request that yielded no ad. With sendEvent, the given URL itself is dispatched
     * and a fire-no-ad event is reported. The resolver's no-ad URLs are sent regardless of
     * sendEvent.
     */
    public final void fireNoAdUrls(AdManager adBaseManagerForModules, String urlString, boolean sendEvent) {
        Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
        Intrinsics.checkNotNullParameter(urlString, "urlString");
        if (sendEvent) {
            // This dispatch overload takes only the URL and no manager, unlike fireUrl.
            TrackingDispatcher.INSTANCE.dispatch(urlString, null);
            sendNoAdEvent(adBaseManagerForModules, urlString);
        }

        // The resolver is held weakly, so either the reference or its target may be gone. In both
        // cases nothing further is sent.
        WeakReference<TrackingUrlResolver> adProviderRef = adBaseManagerForModules.getAdProviderRef();
        if (adProviderRef != null) {
        TrackingUrlResolver resolver = adProviderRef.get();
        if (resolver != null) {
            List<String> noAdUrls = resolver.resolveNoAdUrls(adBaseManagerForModules, urlString);
            // A null list ends the call, while an empty one simply sends nothing; the resolver
            // calls in the other methods behave the same way.
            if (noAdUrls == null) return;
            for (String it : noAdUrls) {
                TrackingDispatcher trackingDispatcher = TrackingDispatcher.INSTANCE;
                // Each resolved URL is wrapped with a break info whose only non-null field is the
                // error code NO_VAST_RESPONSE_AFTER_WRAPPER.
                AdBreakInfo adBreakInfo = new AdBreakInfo(null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null,
                        VastErrorCode.NO_VAST_RESPONSE_AFTER_WRAPPER, null);
                Intrinsics.checkNotNullParameter(it, "urlString");
                trackingDispatcher.dispatch(TrackingRequests.create(it, adBreakInfo), null);
            }
        }
        }

    }

    /**
     * Reports a VAST error for the ad. The same break info, built from the error code, accompanies
     * both the ad's own error URLs and the resolver's error URLs.
     */
    public final void trackError(AdManager adBaseManagerForModules, VastAd ad, VastErrorCode errorCode, boolean sendEvent) {
        Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
        Intrinsics.checkNotNullParameter(ad, "ad");
        // A null errorCode falls back to GENERAL_LINEAR_ERROR, and that fallback is also what the
        // resolver receives.
        VastErrorCode vastErrorCode = errorCode != null ? errorCode : VastErrorCode.GENERAL_LINEAR_ERROR;
        AdBreakInfo adBreakInfo = new AdBreakInfo(null, null, null, null, null, null, null,
                null, null, null, null, null, null, null,
                null, null, null, null, null, null, null,
                vastErrorCode, null);
        if (sendEvent) {
            // One fire-error event is reported per error URL. An ad with three error URLs yields
            // three events, and one with no error URLs yields none.
            for (String it : ad.getErrorUrls()) {
                Intrinsics.checkNotNullParameter(it, "urlString");
                TrackingDispatcher.INSTANCE.dispatch(TrackingRequests.create(it, adBreakInfo), null);
                sendErrorEvent(adBaseManagerForModules, ad);
            }

        }
        WeakReference<TrackingUrlResolver> adProviderRef = adBaseManagerForModules.getAdProviderRef();
        if (adProviderRef != null) {
        TrackingUrlResolver resolver = adProviderRef.get();
        if (resolver != null) {
            // The resolver's error URLs go out whatever sendEvent says.
            List<String> errorUrls = resolver.resolveErrorUrls(vastErrorCode, adBaseManagerForModules, ad);
            if (errorUrls == null) return;
            for (String it : errorUrls) {
                TrackingDispatcher trackingDispatcher = TrackingDispatcher.INSTANCE;
                Intrinsics.checkNotNullParameter(it, "urlString");
                trackingDispatcher.dispatch(TrackingRequests.create(it, adBreakInfo), null);
            }
        }

        }

    }

    /**
     * Builds a fire-no-ad event at ERROR severity from the shared analytics params plus the URL
     * under noAdUrl. Because that key is put after putAll, it wins over any base param with the
     * same name.
     */
    private void sendNoAdEvent(AdManager adBaseManagerForModules, String urlString) {
        Map params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adBaseManagerForModules, null, null));
        params.put("noAdUrl", urlString);
        AnalyticsSeverity severity = AnalyticsSeverity.ERROR;
        AnalyticsLifecycle tracker = adBaseManagerForModules.getAnalyticsLifecycle();
        if (tracker != null) {
            tracker.getCustomData();
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("fire-no-ad", "ADREP", severity, params, null);
        AnalyticsListener analyticsSink = AppContextHolder.INSTANCE.getAnalyticsListener();
        // With no listener registered in AppContextHolder, the event is dropped silently; every
        // helper below ends the same way.
        if (analyticsSink == null) return;
        analyticsSink.trackEvent(analyticsEvent);
    }

    /**
     * Builds a fire-error event at INFO severity from the shared params for the ad only; it
     * carries no error code.
     */
    private void sendErrorEvent(AdManager adBaseManagerForModules, VastAd ad) {
        Map params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adBaseManagerForModules, ad, null));
        AnalyticsSeverity severity = AnalyticsSeverity.INFO;
        AnalyticsLifecycle tracker = adBaseManagerForModules.getAnalyticsLifecycle();
        if (tracker != null) {
            tracker.getCustomData();
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("fire-error", "ADREP", severity, params, null);
        AnalyticsListener analyticsSink = AppContextHolder.INSTANCE.getAnalyticsListener();
        if (analyticsSink == null) return;
        analyticsSink.trackEvent(analyticsEvent);
    }

    /**
     * Reports a fire-tracking event for one fired tracking URL. The event key is added only when
     * the tracking entry names an event.
     */
    private void sendTrackingEvent(AdManager adBaseManagerForModules, VastAd ad, String eventName) {
        Map params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adBaseManagerForModules, ad, null));
        if (eventName != null) {
            params.put("event", eventName);
        }
        AnalyticsSeverity severity = AnalyticsSeverity.INFO;
        AnalyticsLifecycle tracker = adBaseManagerForModules.getAnalyticsLifecycle();
        if (tracker != null) {
            tracker.getCustomData();
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("fire-tracking", "ADREP", severity, params, null);
        AnalyticsListener analyticsSink = AppContextHolder.INSTANCE.getAnalyticsListener();
        if (analyticsSink == null) return;
        analyticsSink.trackEvent(analyticsEvent);
    }

    /**
     * Reports a trigger-vast-event carrying the event type's string value and the metric type's
     * raw value. Position, state and event tracking send it whatever sendEvent says.
     */
    private void sendVastEvent(AdManager adBaseManagerForModules, VastAd ad, Tracking.TrackingEvent eventType, Tracking.AdMetricType metricType) {
        Map params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adBaseManagerForModules, ad, null));
        params.put("event", eventType.toStringValue());
        params.put("metricType", metricType.getRawValue());
        AnalyticsSeverity severity = AnalyticsSeverity.INFO;
        AnalyticsLifecycle tracker = adBaseManagerForModules.getAnalyticsLifecycle();
        if (tracker != null) {
            tracker.getCustomData();
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("trigger-vast-event", "ADREP", severity, params, null);
        AnalyticsListener analyticsSink = AppContextHolder.INSTANCE.getAnalyticsListener();
        if (analyticsSink == null) return;
        analyticsSink.trackEvent(analyticsEvent);
    }

    /**
     * Builds the fire-impression event, reported once per impression URL that trackImpression
     * sends.
     */
    private void sendImpressionEvent(AdManager adBaseManagerForModules, VastAd ad) {
        Map params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adBaseManagerForModules, ad, null));
        AnalyticsSeverity severity = AnalyticsSeverity.INFO;
        AnalyticsLifecycle tracker = adBaseManagerForModules.getAnalyticsLifecycle();
        if (tracker != null) {
            tracker.getCustomData();
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("fire-impression", "ADREP", severity, params, null);
        AnalyticsListener analyticsSink = AppContextHolder.INSTANCE.getAnalyticsListener();
        if (analyticsSink == null) return;
        analyticsSink.trackEvent(analyticsEvent);
    }

    /**
     * Builds the trigger-impression event, reported once per newly seen ad.
     */
    private void sendTriggerImpressionEvent(AdManager adBaseManagerForModules, VastAd ad) {
        Map params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adBaseManagerForModules, ad, null));
        AnalyticsSeverity severity = AnalyticsSeverity.INFO;
        AnalyticsLifecycle tracker = adBaseManagerForModules.getAnalyticsLifecycle();
        if (tracker != null) {
            tracker.getCustomData();
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("trigger-impression", "ADREP", severity, params, null);
        AnalyticsListener analyticsSink = AppContextHolder.INSTANCE.getAnalyticsListener();
        if (analyticsSink == null) return;
        analyticsSink.trackEvent(analyticsEvent);
    }

    /**
     * Forgets every handled ad, so the next trackImpression call for any of them fires again.
     */
    public final void clearSeenAds() {
        seenAds.clear();
    }

    /**
     * Tracks reaching a playback position. The ad's linear tracking entries for the position's
     * event type are fired, and for a Progress position only entries whose offset equals the
     * position's fraction are kept.
     */
    public final void trackPosition(AdManager adBaseManagerForModules, VastAd ad, double adLengthSeconds, AdPosition position, boolean sendEvent) {
        Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(position, "position");
        TrackingEvent eventType = position.getEventType();
        if (sendEvent) {
            List<Tracking> trackingEvents = ad.getTrackingEvents(eventType, AdMetricType.LINEAR_AD_METRIC);
            if (position instanceof Progress) {
                Collection matching = new ArrayList();
                for (Object element : trackingEvents) {
                    Tracking tracking = (Tracking) element;
                    Offset offset = tracking.getParsedOffset();
                    // An absolute offset is divided by the ad length, which must be positive, and
                    // a percent offset is divided by 100; the result is then compared for exact
                    // equality. Offset 15 with length 30 gives 0.5 and matches Progress 0.5, as
                    // does a 50 percent offset. A null offset, another offset kind, or an absolute
                    // offset with a non-positive length never matches.
                    if ((offset instanceof AbsoluteOffset && adLengthSeconds > 0.0)
                            ? offset.getValue() / adLengthSeconds == ((Progress) position).getFraction()
                            : (offset instanceof PercentOffset && offset.getValue() / 100.0 == ((Progress) position).getFraction())) {
                        matching.add(element);
                    }
                }
                // The filtered copy replaces the list, so the loop below fires only the matching
                // entries.
                trackingEvents = (List) matching;
            }
            for (Tracking tracking2 : trackingEvents) {
                fireUrl(tracking2.getValue(), adBaseManagerForModules);
                sendTrackingEvent(adBaseManagerForModules, ad, tracking2.getEvent());
            }
        }
        // This event is sent even when sendEvent is false, and before the resolver is asked.
        sendVastEvent(adBaseManagerForModules, ad, eventType, AdMetricType.LINEAR_AD_METRIC);
        WeakReference<TrackingUrlResolver> adProviderRef = adBaseManagerForModules.getAdProviderRef();
        if (adProviderRef == null) return;
        TrackingUrlResolver resolver = adProviderRef.get();
        if (resolver != null) {
            // Resolver URLs are requested by event type alone, so for a Progress position they are
            // not narrowed by fraction.
            List<String> trackingUrls = resolver.resolveTrackingUrls(eventType, adBaseManagerForModules, ad);
            if (trackingUrls == null) return;
            Iterator it = trackingUrls.iterator();
            while (it.hasNext()) {
                fireUrl((String) it.next(), adBaseManagerForModules);
            }
        }
    }

    /**
     * Tracks a player state change. A state with no tracking event type returns at once, sending
     * neither URLs nor analytics.
     */
    public final void trackState(AdManager adBaseManagerForModules, VastAd ad, CommonEventTypes state, boolean sendEvent) {
        Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(state, "state");
        TrackingEvent trackingEvent = state.getEventType();
        if (trackingEvent == null) return;
        if (sendEvent) {
            for (Tracking tracking : ad.getTrackingEvents(trackingEvent, AdMetricType.LINEAR_AD_METRIC)) {
                fireUrl(tracking.getValue(), adBaseManagerForModules);
                sendTrackingEvent(adBaseManagerForModules, ad, tracking.getEvent());
            }
        }
        sendVastEvent(adBaseManagerForModules, ad, trackingEvent, AdMetricType.LINEAR_AD_METRIC);
        WeakReference<TrackingUrlResolver> adProviderRef = adBaseManagerForModules.getAdProviderRef();
        if (adProviderRef == null) return;
        TrackingUrlResolver resolver = adProviderRef.get();
        if (resolver != null) {
            List<String> trackingUrls = resolver.resolveTrackingUrls(trackingEvent, adBaseManagerForModules, ad);
            if (trackingUrls == null) return;
            Iterator it = trackingUrls.iterator();
            while (it.hasNext()) {
                fireUrl((String) it.next(), adBaseManagerForModules);
            }
        }
    }

    /**
     * General form of trackState for any event type and metric type. The metric type selects both
     * the ad's tracking entries and the reported vast event, while the resolver sees only the
     * event type.
     */
    public final void trackEvent(AdManager adBaseManagerForModules, VastAd ad, TrackingEvent eventType, AdMetricType metricType, boolean sendEvent) {
        Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
        Intrinsics.checkNotNullParameter(ad, "ad");
        Intrinsics.checkNotNullParameter(eventType, "eventType");
        Intrinsics.checkNotNullParameter(metricType, "metricType");
        if (sendEvent) {
            for (Tracking tracking : ad.getTrackingEvents(eventType, metricType)) {
                fireUrl(tracking.getValue(), adBaseManagerForModules);
                sendTrackingEvent(adBaseManagerForModules, ad, tracking.getEvent());
            }
        }
        sendVastEvent(adBaseManagerForModules, ad, eventType, metricType);
        WeakReference<TrackingUrlResolver> adProviderRef = adBaseManagerForModules.getAdProviderRef();
        if (adProviderRef == null) return;
        TrackingUrlResolver resolver = adProviderRef.get();
        if (resolver != null) {
            List<String> trackingUrls = resolver.resolveTrackingUrls(eventType, adBaseManagerForModules, ad);
            if (trackingUrls == null) return;
            Iterator it = trackingUrls.iterator();
            while (it.hasNext()) {
                fireUrl((String) it.next(), adBaseManagerForModules);
            }
        }
    }

    /**
     * Handles impressions at most once per ad until clearSeenAds runs. The ad is recorded before
     * anything is sent, so a first call with sendEvent false marks it as seen, and later calls do
     * not send its own impression URLs.
     */
    public final void trackImpression(AdManager adBaseManagerForModules, VastAd ad, boolean sendEvent) {
        Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
        Intrinsics.checkNotNullParameter(ad, "ad");
        if (!seenAds.contains(ad)) {
            seenAds.add(ad);
            if (sendEvent) {
                for (Impression impression : ad.getImpressions()) {
                    fireUrl(impression.getValue(), adBaseManagerForModules);
                    sendImpressionEvent(adBaseManagerForModules, ad);
                }
            }
            // Reported for every newly seen ad, whatever sendEvent says.
            sendTriggerImpressionEvent(adBaseManagerForModules, ad);
            WeakReference<TrackingUrlResolver> adProviderRef = adBaseManagerForModules.getAdProviderRef();
            if (adProviderRef == null) return;
            TrackingUrlResolver resolver = adProviderRef.get();
            if (resolver != null) {
                List<String> impressionUrls = resolver.resolveImpressionUrls(adBaseManagerForModules, ad);
                if (impressionUrls == null) return;
                Iterator it = impressionUrls.iterator();
                while (it.hasNext()) {
                    fireUrl((String) it.next(), adBaseManagerForModules);
                }
            }
        }
    }

    /**
     * Click tracking sends only resolver URLs. It has no sendEvent switch, sends none of the ad's
     * own URLs and reports no analytics event.
     */
    public final void trackClick(AdManager adBaseManagerForModules, VastAd ad) {
        Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
        Intrinsics.checkNotNullParameter(ad, "ad");
        WeakReference<TrackingUrlResolver> adProviderRef = adBaseManagerForModules.getAdProviderRef();
        if (adProviderRef == null) return;
        TrackingUrlResolver resolver = adProviderRef.get();
        if (resolver != null) {
            List<String> clickUrls = resolver.resolveClickUrls(adBaseManagerForModules, ad);
            if (clickUrls == null) return;
            Iterator it = clickUrls.iterator();
            while (it.hasNext()) {
                fireUrl((String) it.next(), adBaseManagerForModules);
            }
        }
    }

    /**
     * Works like trackClick, for the skip URLs the resolver returns.
     */
    public final void trackSkip(AdManager adBaseManagerForModules, VastAd ad) {
        Intrinsics.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
        Intrinsics.checkNotNullParameter(ad, "ad");
        WeakReference<TrackingUrlResolver> adProviderRef = adBaseManagerForModules.getAdProviderRef();
        if (adProviderRef == null) return;
        TrackingUrlResolver resolver = adProviderRef.get();
        if (resolver != null) {
            List<String> skipUrls = resolver.resolveSkipUrls(adBaseManagerForModules, ad);
            if (skipUrls == null) return;
            Iterator it = skipUrls.iterator();
            while (it.hasNext()) {
                fireUrl((String) it.next(), adBaseManagerForModules);
            }
        }
    }
}
