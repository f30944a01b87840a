/*
 * A source's kind. SourceTypes.Default reports IP even though it has no stream to play.
 */
package playback

/**
 * IP is a live stream, IP_OD an on-demand one.
 */
enum class SourceType {
    IP,
    IP_OD
}
