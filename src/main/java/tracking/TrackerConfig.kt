package tracking

/**
 * Base of the analytics trackers' settings.
 */
open class TrackerConfig
