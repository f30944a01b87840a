/*
 * Declares the per-player contract, typed by the bearer it plays through. play receives the bearer
 * along with the source, service and start position, and the bearer property exposes the one
 * currently held, or null.
 */
package playback


/**
 * Generic player contract used by implementations.
 */
interface Player<BearerType : Bearer> {
    val playbackState: PlaybackState
    val positionMs: Long
    val startTimeMs: Long
    val durationMs: Long
    val bufferedDurationMs: Long
    val playbackSpeed: Float
    val bearer: BearerType?
    val bufferProgress: Int

    fun play(bearer: BearerType, source: MediaSource, service: MediaService, startPositionMs: Long)
    fun prepare()
    fun pause()
    fun stop()
    fun seekTo(positionMs: Long)
    fun isPlaying() : Boolean
    fun release()
    fun addStateListener(listener: StateListener)
    fun removeStateListener(listener: StateListener)

    fun getVolume(): Float
    fun setMute(mute: Boolean)
}
