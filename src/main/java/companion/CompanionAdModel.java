/*
 * State for one companion slot. It mirrors the shared controller's ad as a resource string,
 * provider type, VastAd and AdManager. It gets that state pushed through onCompanionChanged, or
 * pulls it through refresh or syncWithManager. Each path reports to a weakly held
 * CompanionViewListener with the click-through, width and height of the selected companion. Clicks
 * fire the companion click-tracking URLs, the session's callback and tracker, and analytics. The
 * first creative view after a controller update is tracked once, gated by the controller's ready
 * flag.
 */
package companion;

import android.view.MotionEvent;

import ad.manager.AdManager;
import ad.manager.VastAd;
import ad.player.AdMediaFile;
import context.AppContextHolder;
import adplayer.AdTrackingDispatcher;
import adplayer.MediaAdData;
import ad.callback.AdCompletionCallback;
import analytics.sink.AnalyticsLifecycle;
import analytics.sink.AnalyticsListener;
import app.notify.AdErrorCodes.CompanionErrorCode;
import com.ad.core.analytics.AnalyticsEvent;
import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity;
import com.ad.core.companion.CompanionAdProvider;
import kotlin.text.StringsKt;
import lang.Checks;
import tracking.TrackingDispatcher;
import vast.ClickTracking;
import vast.CompanionVast;
import vast.Tracking.AdMetricType;
import vast.Tracking.TrackingEvent;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Represents a single companion slot and reflects updates from
 * CompanionAdController.
 */
public final class CompanionAdModel implements CompanionView {
    /**
     * Passed back in every listener callback so the view can tell slots apart.
     */
    private final int slotIndex;

    /**
     * Held weakly. Once the view is collected, callbacks silently stop.
     */
    private WeakReference<CompanionViewListener> listener;
    /**
     * Companion resource text from MediaAdData.getCompanionResource. Its meaning depends on the
     * provider type in the companion field.
     */
    private String description;
    private CompanionAdProvider companion;
    private VastAd currentAd;
    /**
     * Manager of the cached ad. It supplies the completion callback and tracking dispatcher used
     * on touch and click.
     */
    private AdManager adSession;

    public CompanionAdModel(int slotIndex) {
        this.slotIndex = slotIndex;
    }

    /**
     * Sends an "ad-companion-view-click" event, in category ADREP at INFO, to the app-wide
     * analytics listener. Nothing is sent when no listener is set.
     */
    private void fireCompanionClick(AdManager adManager, VastAd ad) {
        Map<String, Object> params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adManager, ad, null));
        AnalyticsSeverity severity = AnalyticsSeverity.INFO;
        if (adManager != null) {
            AnalyticsLifecycle lifecycle = adManager.getAnalyticsLifecycle();
            if (lifecycle != null) {
                lifecycle.getCustomData();
            }
        }

        AnalyticsEvent event = new AnalyticsEvent("ad-companion-view-click", "ADREP", severity, params, null);
        AnalyticsListener analyticsListener = AppContextHolder.INSTANCE.getAnalyticsListener();
        if (analyticsListener != null) {
            analyticsListener.trackEvent(event);
        }

    }

    /**
     * Same as fireCompanionClick, but the event name is "fire-click-tracking". It is sent once per
     * click-tracking URL dispatched.
     */
    private void fireClickTracking(AdManager adManager, VastAd ad) {
        Map<String, Object> params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adManager, ad, null));
        AnalyticsSeverity severity = AnalyticsSeverity.INFO;
        if (adManager != null) {
            AnalyticsLifecycle lifecycle = adManager.getAnalyticsLifecycle();
            if (lifecycle != null) {
                lifecycle.getCustomData();
            }
        }

        AnalyticsEvent event = new AnalyticsEvent("fire-click-tracking", "ADREP", severity, params, null);
        AnalyticsListener analyticsListener = AppContextHolder.INSTANCE.getAnalyticsListener();
        if (analyticsListener != null) {
            analyticsListener.trackEvent(event);
        }

    }

    /**
     * The "error" field always holds the COMPANION_VIEW_FAILED_TO_LOAD_CONTENT code. The code and
     * message are added only when non-null, and the event goes out at ERROR severity under
     * category ADREN.
     */
    private void fireLoadError(AdManager adManager, VastAd ad, Integer errorCode, String errorMessage) {
        Map<String, Object> params = new LinkedHashMap();
        params.putAll(AnalyticsEvent.Companion.buildAnalyticsParams(adManager, ad, null));
        String errorValue = String.valueOf(CompanionErrorCode.COMPANION_VIEW_FAILED_TO_LOAD_CONTENT.getRawValue());
        params.put("error", errorValue);
        if (errorCode != null) {
            params.put("errorCode", errorCode);
        }

        if (errorMessage != null) {
            // Keeps at most the first 200 characters. A 500-character message is cut to its first
            // 200.
            params.put("errorMessage", StringsKt.take(errorMessage, 200));
        }

        AnalyticsSeverity severity = AnalyticsSeverity.ERROR;
        if (adManager != null) {
            AnalyticsLifecycle lifecycle = adManager.getAnalyticsLifecycle();
            if (lifecycle != null) {
                lifecycle.getCustomData();
            }
        }

        AnalyticsEvent event = new AnalyticsEvent("ad-companion-view-load-error", "ADREN", severity, params, null);
        AnalyticsListener analyticsListener = AppContextHolder.INSTANCE.getAnalyticsListener();
        if (analyticsListener != null) {
            analyticsListener.trackEvent(event);
        }

    }

    /**
     * Pull update. The cache is replaced only when the controller's ad has both a resource and a
     * type, and its selected companion differs from the cached one. Otherwise the old cache is
     * resent with isNewAd false. A null or companion-less controller ad therefore leaves the
     * previous companion in place.
     */
    @Override
    public void refresh() {
        CompanionAdController controller = CompanionManager.INSTANCE.getController();
        MediaAdData mediaAdData = controller.getCurrentAd();
        boolean isNewAd = false;
        String desc = mediaAdData != null ? mediaAdData.getCompanionResource() : null;
        if (desc != null && mediaAdData.getCompanionResourceType() != null) {
            VastAd previousAd = currentAd;
            CompanionVast previousVast = previousAd != null ? previousAd.getSelectedCompanion() : null;
            CompanionVast newVast = mediaAdData.getSelectedCompanion();
            if (!Checks.areEqual(previousVast, newVast)) {
                isNewAd = true;
                description = mediaAdData.getCompanionResource();
                companion = mediaAdData.getCompanionResourceType();
                currentAd = mediaAdData;
                adSession = controller.getAdManager();
            }
        }

        WeakReference<CompanionViewListener> listenerRef = listener;
        CompanionViewListener viewListener;
        if (listenerRef != null) {
            viewListener = listenerRef.get();
            if (viewListener != null) {
                // onLoading always precedes onCompanionUpdated when a live listener exists.
                viewListener.onLoading(this.slotIndex);
            }
        }

        listenerRef = listener;
        if (listenerRef != null) {
            viewListener = listenerRef.get();
            if (viewListener != null) {
                VastAd ad = currentAd;
                CompanionVast vast;
                String clickThrough;
                // Click-through, width and height each come from the selected companion. Each is
                // null when there is no ad or no selected companion.
                if (ad != null && (vast = ad.getSelectedCompanion()) != null) {
                    clickThrough = vast.getCompanionClickThrough();
                } else {
                    clickThrough = null;
                }

                ad = currentAd;
                Integer width;
                if (ad != null && (vast = ad.getSelectedCompanion()) != null) {
                    width = vast.getWidth();
                } else {
                    width = null;
                }

                ad = currentAd;
                Integer height = null;
                if (ad != null) {
                    vast = ad.getSelectedCompanion();
                    if (vast != null) {
                        height = vast.getHeight();
                    }
                }

                viewListener.onCompanionUpdated(slotIndex, isNewAd, description, companion, clickThrough, width, height);
            }
        }

    }

    /**
     * Only leaves the controller. The listener reference is kept.
     */
    @Override
    public void unbind() {
        CompanionManager.INSTANCE.getController().removeListener(this);
    }

    /**
     * Forwards touches to the session's completion callback, if both exist.
     */
    @Override
    public void onTouchEvent(MotionEvent event) {
        Checks.checkNotNullParameter(event, "event");
        AdManager session = adSession;
        if (session != null) {
            AdCompletionCallback callback = session.getCompletionCallback();
            if (callback != null) {
                callback.onTouchEvent(event);
            }
        }

    }

    /**
     * Always returns true. A repeat registration is ignored by the controller.
     */
    @Override
    public boolean register() {
        CompanionManager.INSTANCE.getController().addListener(this);
        return true;
    }

    /**
     * Pull update that, unlike refresh, also takes a null or companion-less controller ad. With
     * nothing cached yet, previousVast is null and the first sync always counts as changed. In
     * that case the view gets isNewAd true even when every value is null.
     */
    @Override
    public void syncWithManager() {
        CompanionAdController controller = CompanionManager.INSTANCE.getController();
        MediaAdData mediaAdData = controller.getCurrentAd();
        VastAd previousAd = currentAd;
        CompanionVast previousVast = previousAd != null ? previousAd.getSelectedCompanion() : null;
        // The cached ad is kept only when it already has companion data equal to the controller's.
        boolean isAdChanged = !(previousVast != null && Checks.areEqual(currentAd != null ? currentAd.getSelectedCompanion() : null, mediaAdData != null ? mediaAdData.getSelectedCompanion() : null));
        if (isAdChanged) {
            currentAd = mediaAdData;
            description = mediaAdData != null ? mediaAdData.getCompanionResource() : null;
            companion = mediaAdData != null ? mediaAdData.getCompanionResourceType() : null;
            adSession = controller.getAdManager();
        }

        WeakReference<CompanionViewListener> listenerRef = listener;
        CompanionViewListener viewListener;
        if (listenerRef != null) {
            viewListener = listenerRef.get();
            if (viewListener != null) {
                viewListener.onLoading(this.slotIndex);
            }
        }

        listenerRef = listener;
        if (listenerRef != null) {
            viewListener = listenerRef.get();
            if (viewListener != null) {
                VastAd ad = currentAd;
                CompanionVast vast;
                String clickThrough;
                if (ad != null && (vast = ad.getSelectedCompanion()) != null) {
                    clickThrough = vast.getCompanionClickThrough();
                } else {
                    clickThrough = null;
                }

                ad = currentAd;
                Integer width;
                if (ad != null && (vast = ad.getSelectedCompanion()) != null) {
                    width = vast.getWidth();
                } else {
                    width = null;
                }

                ad = currentAd;
                Integer height = null;
                if (ad != null) {
                    vast = ad.getSelectedCompanion();
                    if (vast != null) {
                        height = vast.getHeight();
                    }
                }

                // The change flag computed above becomes isNewAd, so an unchanged companion is not
                // reloaded.
                viewListener.onCompanionUpdated(slotIndex, isAdChanged, description, companion, clickThrough, width, height);
            }
        }

    }

    /**
     * Identical to unbind: removes this model from the controller.
     */
    @Override
    public void release() {
        CompanionManager.INSTANCE.getController().removeListener(this);
    }

    /**
     * Order: click-tracking URLs first, then the completion callback's onClick, then the session
     * tracker's click, and last the companion-click analytics event. The tracker and analytics
     * steps run even when no ad is cached.
     */
    @Override
    public void handleClick() {
        VastAd vastAd = currentAd;
        if (vastAd != null) {
            CompanionVast vast = vastAd.getSelectedCompanion();
            if (vast != null) {
                Iterable clickTrackings = vast.getCompanionClickTracking();
                if (clickTrackings != null) {
                    for (ClickTracking clickTracking : (Iterable<ClickTracking>) clickTrackings) {
                        String url = clickTracking.getValue();
                        if (url == null) {
                            // Null URLs are treated as empty and skipped. For trackings with
                            // values "", null and "u", only "u" is dispatched, along with one
                            // fire-click-tracking event.
                            url = "";
                        }

                        if (url.length() > 0) {
                            this.fireClickTracking(this.adSession, vastAd);
                            TrackingDispatcher.INSTANCE.dispatch(url, this.adSession, null, null);
                        }
                    }
                }
            }
        }

        AdManager session = adSession;
        if (session != null) {
            AdCompletionCallback callback = session.getCompletionCallback();
            if (callback != null) {
                callback.onClick();
            }
        }

        AdManager clickSession = adSession;
        if (clickSession != null) {
            VastAd ad = currentAd;
            if (ad != null) {
                // Needs both a session and an ad.
                clickSession.getTrackingDispatcher().trackClick(clickSession, ad);
            }
        }

        this.fireCompanionClick(adSession, currentAd);
    }

    /**
     * Push from the controller's dispatch. It replaces the whole cache, including with null, and
     * always reports isNewAd true so the view reloads or blanks. No onLoading is sent on this
     * path.
     */
    public final void onCompanionChanged(VastAd vastAd, AdManager adManager) {
        this.currentAd = vastAd;
        // The cast holds because the controller only dispatches MediaAdData or null.
        description = vastAd != null ? ((MediaAdData) vastAd).getCompanionResource() : null;
        companion = vastAd != null ? ((MediaAdData) vastAd).getCompanionResourceType() : null;
        adSession = adManager;
        CompanionViewListener viewListener;
        if (listener != null) {
            viewListener = this.listener.get();
            if (viewListener != null) {
                VastAd ad = currentAd;
                CompanionVast vast;
                String clickThrough;
                if (ad != null && (vast = ad.getSelectedCompanion()) != null) {
                    clickThrough = vast.getCompanionClickThrough();
                } else {
                    clickThrough = null;
                }

                ad = currentAd;
                Integer width;
                if (ad != null && (vast = ad.getSelectedCompanion()) != null) {
                    width = vast.getWidth();
                } else {
                    width = null;
                }

                ad = currentAd;
                Integer height = null;
                if (ad != null) {
                    vast = ad.getSelectedCompanion();
                    if (vast != null) {
                        height = vast.getHeight();
                    }
                }

                viewListener.onCompanionUpdated(slotIndex, true, description, companion, clickThrough, width, height);
            }
        }

    }

    /**
     * The controller's ready flag is shared by every slot. Only the first call after an update
     * tracks CREATIVE_VIEW. It marks the controller ready first, so later loads in this or other
     * slots skip tracking until the next update.
     */
    public void onCreativeViewed() {
        CompanionAdController controller = CompanionManager.INSTANCE.getController();
        if (!controller.isReady()) {
            controller.markReady();
            AdManager session = adSession;
            if (session != null) {
                VastAd ad = currentAd;
                if (ad != null) {
                    AdTrackingDispatcher dispatcher = session.getTrackingDispatcher();
                    AdMediaFile adData = currentAd;
                    if (adData != null) {
                        Double duration = adData.getDuration();
                        if (duration != null) {
                            duration.doubleValue();
                        }
                    }

                    // Tracked as a companion-ad metric for the cached ad under the cached session.
                    dispatcher.trackEvent(session, ad, TrackingEvent.CREATIVE_VIEW, AdMetricType.COMPANION_AD_METRIC, true);
                }
            }

        }
    }

    /**
     * Reported against whatever ad and session are cached at the time of the error.
     */
    public void onLoadError(Integer errorCode, String errorMessage) {
        this.fireLoadError(adSession, currentAd, errorCode, errorMessage);
    }

    /**
     * Wraps the view in a new weak reference, replacing any previous listener.
     */
    public void setListener(CompanionViewListener listener) {
        this.listener = new WeakReference<>(listener);
    }
}
