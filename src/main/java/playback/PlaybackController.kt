/*
 * Declares the app-facing playback API: read-only state such as position, duration, buffering and
 * the current service, source and bearer, plus queue editing and navigation, transport commands,
 * listener registration, notification updates and mute. No queue getter is declared, so callers
 * change the queue only through clearQueue, setQueue and addToQueue and follow it through
 * QueueListener.
 */
package playback


interface PlaybackController {

    val playbackState: PlaybackState
    val progress: Int
    val currentService: MediaService?
    val currentSource: MediaSource?
    val currentBearer: Bearer?
    val positionMs: Long
    val startTimeMs: Long
    val durationMs: Long
    val bufferedDurationMs: Long
    val bufferProgress: Int
    val progressProvider : ProgressProvider?

    fun clearQueue()
    /**
     * load requires a source, while play accepts a null one.
     */
    fun load(service: MediaService, source: MediaSource)

    fun setQueue(items: List<MediaService>, startIndex: Int)

    fun addToQueue(mediaServices: List<MediaService>, index: Int)

    fun skipToNext()
    fun skipToPrevious()

    /**
     * Start playback for the given service and optional source.
     */
    fun play(service: MediaService, source: MediaSource?)
    fun prepare()
    fun pause()
    fun stop()
    fun seekTo(positionMs: Long)

    fun release()

    fun addStateListener(listener: StateListener)
    fun removeStateListener(listener: StateListener)

    fun addQueueListener(listener: QueueListener)
    fun removeQueueListener(listener: QueueListener)

    /**
     * Takes the media explicitly, so a duration can be requested for an item other than the
     * current one.
     */
    fun getDurationFor(currentMedia: MediaService): Long

    fun updateNotification(notificationState: NotificationState)

    fun setMute(mute: Boolean)
}
