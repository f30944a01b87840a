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
}
