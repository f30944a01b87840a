/*
 * Extends PlaybackController with queue-listener and default source and renderer members, each
 * with an empty body or a null result, so implementers override only those they use.
 */
package app.player2

import playback.MediaService
import playback.NotificationState
import playback.PlaybackController
import playback.QueueListener

interface VideoPlayerListener: PlaybackController {

    fun addListener(listener: QueueListener) {}
    fun removeListener(listener: QueueListener) {}
    fun getDefaultSource(): MediaService? = null
    fun getDefaultRenderer(): NotificationState? = null

    fun setDefaultRenderer(renderer: NotificationState? ) {}


}
