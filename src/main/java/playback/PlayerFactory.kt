/*
 * Declares creation of a playback result bound to a given listener.
 */
package playback

interface PlayerFactory {
    fun create(listener: PlayerListener): PlaybackResult
}
