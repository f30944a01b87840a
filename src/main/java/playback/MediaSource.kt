/*
 * Describes one stream. PlaybackManager.play returns without playing when the chosen source's
 * bearer is null.
 */
package playback

/**
 * One stream of a service.
 */
interface MediaSource {
    val id: String?
    val type: SourceType
    /** How the player reaches this stream. */
    val bearer: Bearer?
    fun isSeekable(): Boolean
    /** Set by the player when a live stream has a seekable (DVR) window. */
    fun setWindowActive(active: Boolean)
}
