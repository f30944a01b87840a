/*
 * Base of all bearer kinds; a player asks it whether to keep the playback position.
 */
package playback

/**
 * How a player reaches the media of a source (a URL or URI with its mime type).
 */
interface Bearer {
    fun shouldPersistPlaybackPosition(): Boolean
}
