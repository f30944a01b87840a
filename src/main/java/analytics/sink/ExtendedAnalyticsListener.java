package analytics.sink;

import com.ad.core.analytics.AnalyticsEvent;
import com.ad.core.analytics.AnalyticsLevels;

/**
 * Same single-event callback as AnalyticsListener, but this type also extends AnalyticsLevels.
 */
public interface ExtendedAnalyticsListener extends AnalyticsListener, AnalyticsLevels {
    /**
     * A single event has been tracked.
     *
     * @param event Tracked event.
     */
    void trackEvent(AnalyticsEvent event);
}
