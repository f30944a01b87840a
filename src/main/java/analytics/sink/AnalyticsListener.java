package analytics.sink;

import com.ad.core.analytics.AnalyticsEvent;

/**
 * Implementations receive every tracked event through this one callback.
 */
public interface AnalyticsListener {
    /**
     * A single event has been tracked.
     *
     * @param event Tracked event.
     */
    void trackEvent(AnalyticsEvent event);

    /** The same callback under the names that some callers use. */
    default void log(AnalyticsEvent event) {
        trackEvent(event);
    }

    default void logEvent(AnalyticsEvent event) {
        trackEvent(event);
    }

    default void onLog(AnalyticsEvent event) {
        trackEvent(event);
    }

    default void track(AnalyticsEvent event) {
        trackEvent(event);
    }

    default void sendEvent(AnalyticsEvent event) {
        trackEvent(event);
    }
}
