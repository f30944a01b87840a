/*
 * Trackers are named, configured with their own TrackerConfig subtype, then handed each event with
 * raw and mapped parameters.
 */
package tracking

import java.util.HashMap

/**
 * An analytics tracker: gets its settings, then the events to report.
 */
abstract class Tracker<C : TrackerConfig> {

    abstract fun getName(): String

    abstract fun setConfig(config: C)

    abstract fun trackEvent(
        eventName: String,
        eventType: TrackingEvent.EventType,
        values: HashMap<TrackingEvent.Param, String>,
        mappedParams: HashMap<String, String>
    )
}
