package companion;

import ad.manager.AdEvent;
import ad.manager.AdEventListener;
import ad.manager.AdManager;
import ad.manager.VastAd;
import ad.player.AdEvents.AdEventType;
import adplayer.MediaAdData;

import lang.Checks;

/**
 * Listens to ad events and updates the companion controller when ads change.
 * Consumers can attach CompanionAdModel instances to the controller to follow
 * the currently active companion.
 */
public final class CompanionManager implements AdEventListener {
    public static final CompanionManager INSTANCE = new CompanionManager();

    /**
     * Static and replaced by reset(). Anyone holding the old controller keeps a detached instance.
     */
    private static CompanionAdController controller = new CompanionAdController();

    private CompanionManager() {
    }

    public final CompanionAdController getController() {
        return controller;
    }

    @Override
    public void onAdManager(AdManager adBaseManagerForModules) {
        // Only validates the argument; otherwise ignored.
        Checks.checkNotNullParameter(adBaseManagerForModules, "adBaseManagerForModules");
    }

    @Override
    public void onAdEvent(AdEvent event) {
        Checks.checkNotNullParameter(event, "event");
        AdEventType type = event.getType();
        // Impression or view publishes the ad. An ad that is not MediaAdData is sent as null,
        // which clears the companion.
        if (Checks.areEqual(type, AdEventType.CommonEventTypes.ImpressionEvent.INSTANCE) || Checks.areEqual(type, AdEventType.CommonEventTypes.ViewEvent.INSTANCE)) {
            CompanionAdController companionAdController = controller;
            AdManager adManager = event.getAdManager();
            VastAd ad = event.getAd();
            companionAdController.update(adManager, ad instanceof MediaAdData ? (MediaAdData) ad : null);
            return;
        }
        // Completion does not clear the companion at once; it starts the extra exposure timer.
        if (Checks.areEqual(type, AdEventType.CommonEventTypes.CompletedEvent.INSTANCE)) {
            controller.startTimer();
        }
    }

    public final void reset() {
        controller.reset();
        controller = new CompanionAdController();
    }
}
