/*
 * Event types and params are interfaces, so trackers can add their own; CommonEvent and
 * CommonParam hold the shared ones.
 */
package tracking

/**
 * The event types and event values trackers are told about.
 */
class TrackingEvent {

    /** Kind of a tracked event. */
    interface EventType

    /** Key of a value sent with a tracked event. */
    interface Param

    enum class CommonEvent : EventType {
        STREAM_START,
        STREAM_STOP,
        PODCAST_START,
        PODCAST_STOP,
        PAGE_VIEW
    }

    enum class CommonParam : Param {
        SCREEN_NAME
    }
}
