/*
 * Callback for playback events and for progress updates that come with the duration.
 */
package playback.service

interface PlaybackListener {
    fun onPlaybackEvent(event: PlaybackEvent)
    fun onProgress(progress: Long, duration: Long)
}
