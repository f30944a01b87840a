/*
 * Enumerates Mercury event kinds. Renaming a constant changes what is sent: FIRST_QUARTILE goes
 * out as first_quartile.
 */
package app.mercury

/**
 * Kind of a Mercury event. The message carries the lower-case name.
 */
enum class EventType {
    CREATIVE_VIEW,
    START,
    FIRST_QUARTILE,
    MIDPOINT,
    THIRD_QUARTILE,
    COMPLETE,
    MUTE,
    UNMUTE,
    DISCARD,
    IMPRESSION,
    PLAYBACK_ERROR,
    REQUEST,
    REQUEST_ERROR,
    CODE_SERVE,
    SKIP,
    PAUSE,
    RESUME,
    EMPTY,
    CLICK,
    COMPANION_ERROR,
    AD_BREAK_START,
}
