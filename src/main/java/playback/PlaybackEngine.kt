/*
 * Declares the lower-level engine that builds a Bearer for a service and source, starts playback
 * on it from a start position, and maps bearers to players. Callers follow player changes through
 * PlayerCallback and state through StateListener.
 */
package playback

import android.content.Context

interface PlaybackEngine {
    fun createBearer(context: Context, service: MediaService, source: MediaSource) : Bearer
    fun startPlayback(
        bearer: Bearer,
        source: MediaSource,
        service: MediaService,
        startPositionMs: Long
    )
    fun getPlayerFor(bearer: Bearer): Player<*>
    fun getCurrentPlayer(): Player<*>
    fun addCallback(callback: PlayerCallback)
    fun removeCallback(callback: PlayerCallback)

    fun attachProgress(config: ProgressConfig<*, PlayerListener>)

    fun pause()
    fun reset()
    fun stop()
    fun isPlaying(): Boolean
    fun getStatusText(context: Context): String
    fun getSourceName(): String
    fun getPlaybackSpeed(): Float

    fun release()

    fun isBuffering(): Boolean

    fun addStateListener(listener: StateListener)
}
