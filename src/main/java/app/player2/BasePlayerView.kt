/*
 * Abstract FrameLayout that is also a VideoPlayer over the base Bearer type, so one object can sit
 * in a view hierarchy and play media; subclasses supply every state, timing and mute member.
 */
package app.player2

import android.content.Context
import android.widget.FrameLayout
import playback.Bearer
import playback.PlaybackState

abstract class BasePlayerView(context: Context) : FrameLayout(context), VideoPlayer<Bearer> {

    abstract override var playbackSpeed: Float
    abstract override val playbackState: PlaybackState
    abstract override val bufferProgress: Int
    /**
     * Nullable, so a subclass can report no audio session.
     */
    abstract override val audioSessionId: Int?
    abstract override val bufferedDurationMs: Long
    abstract override val bearer: Bearer
    abstract override val positionMs: Long
    abstract override val durationMs: Long
    abstract override val startTimeMs: Long

    abstract override fun setMute(mute: Boolean)
}
