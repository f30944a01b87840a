/*
 * Bridges one ad video view, keyed by videoId, with AdVideoManager. The view's lifecycle calls
 * (attach, surface created and destroyed, state changes, detach) go to the manager, and the
 * manager's side reports back through the notify methods to the weakly held event listener. Clicks
 * go to the bound AdManager's completion callback, then its tracking dispatcher, then the
 * analytics listener. The manager and ad are set from outside and may be null at any time, so
 * every use checks them. attach must come before events flow; detach undoes it and allows a later
 * attach.
 */
package ad.video;

import android.view.MotionEvent;
import android.view.Surface;

import com.ad.core.analytics.AnalyticsEvent;
import com.ad.core.analytics.AnalyticsLevels;
import com.ad.core.video.AdVideoState;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import ad.manager.AdManager;
import ad.manager.VastAd;
import analytics.sink.AnalyticsLifecycle;
import analytics.sink.AnalyticsListener;
import ad.callback.AdCompletionCallback;
import app.ipc.api.ProcessIpcClientApi;
import context.AppContextHolder;
import tracking.TrackingDispatcher;
import vast.Tracking;

/**
 * Connects one ad video view to the shared ad player and forwards its events to a listener.
 */
public final class AdVideoModel implements AdVideoPlayerCallback, ProcessIpcClientApi.ProcessIpcListener {
    /**
     * Every AdVideoManager call passes this id, and every listener callback carries it.
     */
    private final int videoId;
    /**
     * Null until setAdContext; it can be replaced or cleared at any time.
     */
    private AdManager adContext;
    private VastAd adData;
    /**
     * Written only by onSurfaceCreated and cleared by onSurfaceDestroyed and detach.
     */
    private Surface surface;
    private WeakReference<AdVideoPlayerCallback.AdVideoEventListener> listener;
    private AdVideoState videoState;
    /**
     * Guards attach so repeated calls register only once; detach resets it.
     */
    private boolean started;

    public AdVideoModel(int videoId) {
        this.videoId = videoId;
        // Starts as NORMAL until onVideoStateChanged reports otherwise.
        videoState = AdVideoState.NORMAL;
    }

    @Override
    public void onClick() {
        // Every URL from getClickTrackingUrls() is dispatched even when no manager is bound, in which case
        // adContext is passed as null.
        Iterable<String> urls = adData != null ? adData.getClickTrackingUrls() : null;

        if (urls != null) {
            for (String url : urls) {
                TrackingDispatcher.INSTANCE.dispatch(url, adContext, null, null);
            }
        }

        // Reads the field once, so the callback, tracking and analytics all use the same manager.
        AdManager adContext = this.adContext;

        if (adContext != null) {
            // The host hears the click first, before any VAST tracking or analytics is sent.
            AdCompletionCallback slotCallback = adContext.getCompletionCallback();

            if (slotCallback != null) {
                slotCallback.onClick();
            }

            VastAd adData = this.adData;

            // Without ad data only the host callback runs: no click tracking and no analytics
            // event.
            if (adData != null) {
                adContext.getTrackingDispatcher().trackClick(adContext, adData);

                sendClickEvent(adContext, adData);
            }
        }
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event) {
        // Touches go only to the host's completion callback; they are neither tracked nor reported
        // to analytics.
        if (adContext != null) {
            AdManager adContext = this.adContext;

            if (adContext != null) {
                AdCompletionCallback slotCallback = adContext.getCompletionCallback();

                if (slotCallback != null) {
                    slotCallback.onTouchEvent(event);
                }
            }
        }
    }

    @Override
    public void onVideoStateChanged(AdVideoState videoState) {
        this.videoState = videoState;

        // Stored first so that getVideoState() returns it when a later ManagerReady binds a
        // player; it is also forwarded now to any player already bound.
        AdVideoManager.instance.setVideoState(videoId, videoState);

        AdVideoState state = videoState;
        // Only COLLAPSED and EXPANDED fire a tracking event, and only when both a manager and ad
        // data are present.
        boolean tracked = state == AdVideoState.COLLAPSED || state == AdVideoState.EXPANDED;

        if (tracked) {
            if (adContext != null) {
                AdManager adManager = adContext;

                if (adManager != null) {
                    VastAd ad = adData;

                    if (ad != null) {
                        // COLLAPSED sends PLAYER_COLLAPSE and EXPANDED sends PLAYER_EXPAND, both
                        // as linear-ad metrics. NORMAL, for example, only updates the stored
                        // state.
                        adManager.getTrackingDispatcher().trackEvent(adManager, ad, state == AdVideoState.COLLAPSED ? Tracking.TrackingEvent.PLAYER_COLLAPSE
                                : Tracking.TrackingEvent.PLAYER_EXPAND, Tracking.AdMetricType.LINEAR_AD_METRIC, true);
                    }
                }
            }
        }
    }

    @Override
    public void onSurfaceCreated(Surface surface) {
        // Stored before attachSurface, which reads it back through getSurface().
        this.surface = surface;

        AdVideoManager.instance.attachSurface(videoId, this);
    }

    @Override
    public void onSurfaceDestroyed() {
        // Must run before the field is nulled: clearSurface reads getSurface() and skips the
        // player when it is null.
        AdVideoManager.instance.clearSurface(videoId);
        surface = null;
    }

    @Override
    public void attach() {
        if (!started) {
            started = true;

            if (listener != null) {
                AdVideoEventListener eventListener = listener != null ? listener.get() : null;

                if (eventListener != null) {
                    // onAttached fires only on the first attach after construction or after
                    // detach.
                    eventListener.onAttached(videoId);
                }
            }

            // Subscribes to mute changes, then sends the current mute state so the listener starts
            // with a known value.
            final AppContextHolder appContext = AppContextHolder.INSTANCE;
            final ProcessIpcClientApi ipcApi = appContext.getIpcClient();

            if (ipcApi != null) {
                // Once registered, the IPC client calls onForegroundStatusChanged until detach
                // removes this model.
                ipcApi.addListener(this);
            }
            if (ipcApi != null && listener != null) {
                AdVideoEventListener eventListener = listener != null ? listener.get() : null;

                if (eventListener != null) {
                    // The first value comes from isForeground(); later ones arrive through
                    // onForegroundStatusChanged.
                    eventListener.onMuteChanged(videoId, ipcApi.isForeground());
                }
            }

            // Comes last, so the listener has had onAttached before registerAdVideo replays the
            // cached url and size.
            AdVideoManager.instance.registerAdVideo(videoId, this);
        }
    }

    /**
     * Each notify method is a no-op when no listener is set or the listener has been collected.
     */
    public final void notifyProgress() {
        if (listener != null) {
            AdVideoEventListener eventListener = listener != null ? listener.get() : null;

            if (eventListener != null) {
                eventListener.onProgress(videoId);
            }
        }
    }

    public final void notifyPlay() {
        if (listener != null) {
            AdVideoEventListener eventListener = listener != null ? listener.get() : null;

            if (eventListener != null) {
                eventListener.onPlay(videoId);
            }
        }
    }

    public final void notifyResumed() {
        if (listener != null) {
            AdVideoEventListener eventListener = listener != null ? listener.get() : null;

            if (eventListener != null) {
                eventListener.onResumed(videoId);
            }
        }
    }

    public final void notifyStop() {
        if (listener != null) {
            AdVideoEventListener eventListener = listener != null ? listener.get() : null;

            if (eventListener != null) {
                eventListener.onStop(videoId);
            }
        }
    }

    /**
     * Reaches the listener only between attach and detach, while this model is registered with the
     * IPC client.
     */
    @Override
    public void onForegroundStatusChanged(boolean muted) {
        if (listener != null) {
            AdVideoEventListener eventListener = listener != null ? listener.get() : null;

            if (eventListener != null) {
                eventListener.onMuteChanged(videoId, muted);
            }
        }
    }

    public final void notifyVideoSize(int width, int height) {
        if (listener != null) {
            AdVideoEventListener eventListener = listener != null ? listener.get() : null;

            if (eventListener != null) {
                eventListener.onSizeChanged(videoId, width, height);
            }
        }
    }

    public final void notifyUrlChanged(String url) {
        if (listener != null) {
            AdVideoEventListener eventListener = listener != null ? listener.get() : null;

            if (eventListener != null) {
                eventListener.onSourceChanged(videoId, url);
            }
        }
    }

    /**
     * Reports the video click to the analytics listener.
     */
    private void sendClickEvent(AdManager adContext, VastAd ad) {
        // A new LinkedHashMap receives a copy of the built parameters and keeps their order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.putAll(AnalyticsEvent.buildAnalyticsParams(adContext, ad, null));

        AnalyticsLifecycle lifecycle = adContext.getAnalyticsLifecycle();

        if (lifecycle != null) {
            lifecycle.getCustomData();
        }

        // Event name and category are fixed strings; the map carries the default parameters for
        // this manager and ad.
        AnalyticsEvent analyticsEvent = new AnalyticsEvent("ad-video-view-click", "ADREP", AnalyticsLevels.AnalyticsSeverity.INFO, map, null);
        // With no analytics listener in AppContextHolder, the event is built and then dropped.
        AnalyticsListener listener = AppContextHolder.INSTANCE.getAnalyticsListener();

        if (listener != null) {
            listener.trackEvent(analyticsEvent);
        }
    }

    public void detach() {
        // Resetting the guard lets a later attach register everything again.
        started = false;
        // Because the surface is nulled first, the clearSurface inside removeAdVideo finds none
        // and leaves the player's surface unchanged; onSurfaceDestroyed is what detaches it.
        surface = null;

        ProcessIpcClientApi ipcApi = AppContextHolder.INSTANCE.getIpcClient();

        if (ipcApi != null) {
            // After this call, mute changes no longer reach this model.
            ipcApi.removeListener(this);
        }

        AdVideoManager.instance.removeAdVideo(videoId);

        if (listener != null) {
            AdVideoEventListener eventListener = listener != null ? listener.get() : null;

            if (eventListener != null) {
                // onDetached is sent after the manager has dropped the model, and is sent even if
                // attach never ran.
                eventListener.onDetached(videoId);
            }
        }
    }

    public final void setAdContext(AdManager adManager) {
        // Null is allowed; click, touch and state tracking then skip all manager work.
        adContext = adManager;
    }

    public final void setAdData(VastAd vastAd) {
        // Null is allowed; clicks then send no tracking URLs and no analytics event.
        adData = vastAd;
    }

    public final VastAd getAdData() {
        return adData;
    }

    public final AdVideoState getVideoState() {
        // This is the last state from the constructor or onVideoStateChanged, which the manager
        // reads when it binds a player.
        return videoState;
    }

    public final Surface getSurface() {
        // Null before onSurfaceCreated and after onSurfaceDestroyed or detach.
        return surface;
    }

    public void setListener(AdVideoPlayerCallback.AdVideoEventListener eventListener) {
        // Held weakly so this view never keeps the listener alive; passing null clears it.
        listener = eventListener != null ? new WeakReference<>(eventListener) : null;
    }
}
