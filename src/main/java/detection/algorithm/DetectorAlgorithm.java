package detection.algorithm;

import java.util.List;

/**
 * A local recogniser (sensor session, tap-tap, speech recognizer) that reports to its detector.
 */
public interface DetectorAlgorithm {

    /**
     * Lifecycle and results of a DetectorAlgorithm. A stopped algorithm reports onDetectorStopped
     * and then onDetectorFinished once it will report nothing more.
     */
    interface DetectorListener {

        void onDetectorStarted(DetectorAlgorithm detectorAlgorithm);

        void onDetectorPaused(DetectorAlgorithm detectorAlgorithm);

        void onDetectorResumed(DetectorAlgorithm detectorAlgorithm);

        void onDetectorStopped(DetectorAlgorithm detectorAlgorithm);

        void onDetectorFinished(DetectorAlgorithm detectorAlgorithm);

        void onDetectionResult(DetectorAlgorithm detectorAlgorithm, List<String> results);

        void onDetectorError(DetectorAlgorithm detectorAlgorithm, Object error);
    }
}
