/*
 * Open class built from a view binder, an optional Player and EventSink, and a millisecond offset
 * and length.
 */
package app.player2

import events.EventSink
import playback.Player

open class VideoPlayerController(
    videoPlayerViewProvider: VideoPlayerBinder<*>,
    private val player: Player<*>?,
    offsetTimeMs: Long,
    lengthMs: Long,
    private val eventSink: EventSink?
)
