/*
 * Controls a playback session: seeking, stopping, listener registration, and queries for play
 * state, duration and position.
 */
package playback.service

interface PlaybackController {
    fun seekTo(position: Long)
    fun addListener(listener: PlaybackListener)
    fun removeListener(listener: PlaybackListener)
    fun stop()
    fun getIsPlaying(): Boolean
    fun getDuration(): Long
    fun getCurrentPosition(): Long
}
