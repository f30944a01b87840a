/*
 * Contract for a player tied to one Bearer subtype: it loads or reloads a source from a service at
 * a Unix-seconds time, controls playback, exposes position and buffering, and notifies
 * StateListeners.
 */
package app.player2

import playback.Bearer
import playback.MediaService
import playback.MediaSource
import playback.PlaybackState
import playback.StateListener

interface VideoPlayer<BearerType : Bearer> {
    val playbackState: PlaybackState
    var playbackSpeed: Float
    val bufferProgress: Int
    /**
     * Takes the same arguments as load; how the two differ is left to implementations.
     */
    fun reload(
        bearer: BearerType,
        source: MediaSource,
        service: MediaService,
        timeUnixSec: Long
    )

    fun load(
        bearer: BearerType,
        source: MediaSource,
        service: MediaService,
        timeUnixSec: Long
    )

    fun attach()

    /**
     * Typed by BearerType, so BasePlayerView fixes it to Bearer.
     */
    val bearer: BearerType
    val positionMs: Long
    val durationMs: Long
    val startTimeMs: Long
    val bufferedDurationMs: Long
    fun setMute(mute: Boolean)
    fun stop()
    fun pause()
    val audioSessionId: Int?
    fun addListener(listener: StateListener)
    fun removeListener(listener: StateListener)

    fun seekTo(positionMs: Long)
    fun release()
}
