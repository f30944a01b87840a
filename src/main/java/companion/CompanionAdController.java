/*
 * Holds the ad whose companion is showing, together with its AdManager, and pushes every change to
 * CompanionAdModel listeners kept behind weak references. update installs a new ad. startTimer
 * posts a main-thread task that clears the ad after the configured extra exposure time. While that
 * timer is pending, update accepts only ads that carry companion data. The ready flag drops to
 * false on each update and returns to true through markReady, the timeout or reset.
 */
package companion;

import android.os.Handler;
import android.os.Looper;

import ad.manager.AdManager;
import adplayer.MediaAdData;
import app.companion.CompanionOptions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import lang.Checks;

/**
 * Tracks the current ad/companion pair and provides a lightweight way for
 * multiple companion models to observe changes.
 */
public final class CompanionAdController {

    private final List<WeakReference<CompanionAdModel>> listeners = new ArrayList();
    /**
     * Bound to the main looper, so the timeout task runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AdManager adManager;
    private MediaAdData currentAd;
    /**
     * Starts true, so no creative view is tracked before the first update.
     */
    private boolean ready = true;

    private CompanionOptions options = new CompanionOptions();
    private boolean timerActive;
    /**
     * Timeout: clears the ad and its manager, then tells every model the companion is gone.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            ready = true;
            adManager = null;
            dispatchCompanion(null);
            timerActive = false;
        }
    };

    /**
     * Updates the cached ad/companion and notifies listeners.
     */
    public final void update(AdManager adManager, MediaAdData ad) {
        if (timerActive) {
            // While the timer runs, an ad lacking companion resource or type is dropped. The
            // previous companion then stays until the timeout fires.
            if ((ad != null ? ad.getCompanionResource() : null) == null || (ad != null ? ad.getCompanionResourceType() : null) == null) {
                return;
            }
        }

        // Cancels any pending timeout so it cannot clear the ad being installed now.
        handler.removeCallbacks(timeoutTask);
        timerActive = false;
        // Cleared so the next onCreativeViewed reports a view for this ad.
        ready = false;
        this.adManager = adManager;
        dispatchCompanion(ad);
    }

    /**
     * Drops references whose models have been garbage-collected.
     */
    private final void pruneListeners() {
        Iterator<WeakReference<CompanionAdModel>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            if (((CompanionAdModel) ((WeakReference) iterator.next()).get()) == null) {
                iterator.remove();
            }
        }
    }

    /**
     * Does not prune. Cleared references are just skipped.
     */
    private void dispatchCompanion(MediaAdData ad) {
        currentAd = ad;
        Iterator<WeakReference<CompanionAdModel>> it = listeners.iterator();
        while (it.hasNext()) {
            CompanionAdModel model = (CompanionAdModel) it.next().get();
            if (model != null) {
                model.onCompanionChanged(currentAd, adManager);
            }
        }
    }

    /**
     * Registers a listener without leaking strong references to the UI layer.
     */
    public final void addListener(CompanionAdModel companionModel) {
        Checks.checkNotNullParameter(companionModel, "companionModel");
        pruneListeners();
        Iterator<WeakReference<CompanionAdModel>> it = listeners.iterator();
        while (it.hasNext()) {
            // A model that is already registered is not added twice.
            if (Checks.areEqual((CompanionAdModel) it.next().get(), companionModel)) {
                return;
            }
        }
        listeners.add(new WeakReference(companionModel));
    }

    /**
     * Removes the supplied listener from the cache.
     */
    public final void removeListener(CompanionAdModel companionModel) {
        Checks.checkNotNullParameter(companionModel, "companionModel");
        pruneListeners();
        Iterator<WeakReference<CompanionAdModel>> it = listeners.iterator();
        while (it.hasNext()) {
            if (Checks.areEqual((CompanionAdModel) it.next().get(), companionModel)) {
                it.remove();
                return;
            }
        }
    }

    /**
     * Clears all cached state and detaches listeners.
     */
    public final void reset() {
        handler.removeCallbacks(timeoutTask);
        timerActive = false;
        // Listeners are cleared before the null dispatch below, so no model receives it.
        listeners.clear();
        ready = true;
        adManager = null;
        dispatchCompanion(null);
        options = new CompanionOptions();
    }

    public final AdManager getAdManager() {
        return adManager;
    }

    public final MediaAdData getCurrentAd() {
        return currentAd;
    }

    public final boolean isReady() {
        return ready;
    }

    public final CompanionOptions getOptions() {
        return options;
    }

    /**
     * Marks the current ad module as ready.
     */
    public final void markReady() {
        ready = true;
    }

    /**
     * Starts the timer if an exposure window is configured.
     */
    public final void startTimer() {
        MediaAdData mediaAdData = currentAd;
        // Double.MAX_VALUE means no exposure window. The fraction is cut off before scaling: 2.5
        // seconds becomes (long) 2.5 = 2, then 2000 ms.
        if (options.getExtraExposureTime() != Double.MAX_VALUE && ((mediaAdData != null ? mediaAdData.getCompanionResource() : null) != null)) {
            if ((mediaAdData != null ? mediaAdData.getCompanionResourceType() : null) != null) {
                this.handler.postDelayed(this.timeoutTask, ((long) this.options.getExtraExposureTime()) * 1000);
                this.timerActive = true;
            }
        }
    }
}
