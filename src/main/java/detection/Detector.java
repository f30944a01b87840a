package detection;

import ad.media.mediafile.ActionContext;
import com.adswizz.interactivead.internal.model.MethodTypeData;

import java.util.Map;

/**
 * A detector of one interactive ad event (shake, tap-tap, voice keyword, dialog button).
 */
public interface Detector {

    MethodTypeData getMethod();

    /**
     * What a detector reports to its InteractiveManager.
     */
    interface DetectorCallback {

        void onDetectorStarted(Detector detector);

        void onDetectorPaused(Detector detector);

        void onDetectorResumed(Detector detector);

        void onDetectorStopped(Detector detector);

        /** The detector is done; its manager is torn down. */
        void onDetectorFinished(Detector detector);

        /** Runs the action registered under actionId. */
        void onDetected(Detector detector, int actionId);

        void onEventTriggered(Detector detector, ActionContext trackingKey, Map<String, String> urlParams);

        void onDetectorError(Detector detector, Error error);

        void onDetectorNotDetected(Detector detector);
    }
}
