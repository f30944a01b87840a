/*
 * Three fixed bitrate bands, ordered low to high, plus AUTO.
 */
package precache

/**
 * The media file band an ad should play: by bitrate band, or AUTO to choose by the current
 * network type.
 */
enum class MediaQuality {
    LOW,
    MEDIUM,
    HIGH,
    AUTO
}
