package playback

/**
 * PlaybackManager tells these listeners about each new current source, and about the service only
 * when it changes.
 */
interface QueueListener {
    fun onSourceChanged(source: MediaSource?)
    fun onServiceChanged(service: MediaService?)
}
