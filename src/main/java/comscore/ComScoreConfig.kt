/*
 * Holds the comScore tracker's settings: a publisher id, the event types that mark active or
 * inactive use, and validation and debug switches. The shared default has an empty publisher id.
 */
package comscore

import tracking.TrackerConfig
import tracking.TrackingEvent

class ComScoreConfig(
    val publisherId: String,
    val uxActiveEvents: List<TrackingEvent.EventType> = emptyList(),
    val uxInActiveEvents: List<TrackingEvent.EventType> = emptyList(),
    val validationMode: Boolean = false,
    val debugLogging: Boolean = false
) : TrackerConfig() {
    companion object {
        private var defaultConfig: ComScoreConfig = ComScoreConfig("")
        fun getDefault(): ComScoreConfig {
            return defaultConfig
        }
    }
}
