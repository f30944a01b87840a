/*
 * Plays one MediaService at a time on a single current player, and keeps a queue of services with
 * an index into it. play picks the source and the player, moves this listener to a new player,
 * starts it and refreshes the notification. The player's events come back through
 * playerEventReceived: an error is retried on the service's next source, and any other event goes
 * to the state listeners and may refresh the notification. Queue listeners hear of every selection
 * through select. The queue and the indices are plain fields with no locking; only the listener
 * lists are copy-on-write.
 */
package player

import ak.AdEvents
import android.os.Handler
import android.os.Looper
import app.player.ExoPlayerWrapper
import logging.AppLogger
import playback.Bearer
import playback.MediaService
import playback.MediaSource
import playback.NotificationState
import playback.NotificationStateProvider
import playback.PlaybackController
import playback.PlaybackState
import playback.Player
import playback.PlayerEvent
import playback.PlayerListener
import playback.ProgressProvider
import playback.QueueListener
import playback.StateListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's playback controller: plays a service's source on the player its provider gives (the
 * stream player when it gives none), and its next source when one fails; keeps the queue, and hands
 * player events to its listeners and the state to the now-playing notification.
 */
object PlaybackManager : PlaybackController, StateListener {

    /** Gives the notification state of the playing service (the app core). */
    var notificationStateProvider: NotificationStateProvider? = null

    /**
     * The last state handed to AdEvents.showNotification. It is also given back to the provider as
     * the current state.
     */
    var notificationState: NotificationState? = null
        private set

    /**
     * Built on first use and then kept, so every service that gets no provider player shares this
     * one instance.
     */
    private val streamPlayer by lazy { ExoPlayerWrapper() }
    /**
     * Null before the first play and after release; every control call is then a no-op.
     */
    private var player: Player<*>? = null

    private val queue = ArrayList<MediaService>()
    /**
     * -1 means no current queue item, so skipToNext then tries index 0.
     */
    private var queueIndex = -1

    /** The current source's position among its service's sources: an error plays the next one. */
    private var sourceIndex = 0
    /**
     * Runs the source fallback on the main thread.
     */
    private val main by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Copy-on-write, so a listener can add or remove itself while an event is being delivered.
     */
    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val queueListeners = CopyOnWriteArrayList<QueueListener>()

    override var currentService: MediaService? = null
        private set
    override var currentSource: MediaSource? = null
        private set
    override var currentBearer: Bearer? = null
        private set

    override val playbackState: PlaybackState
        get() = player?.playbackState ?: PlaybackState.STOPPED
    override val positionMs: Long get() = player?.positionMs ?: 0
    /**
     * -1 means no player or an unknown value. positionMs gives 0 when there is no player.
     */
    override val startTimeMs: Long get() = player?.startTimeMs ?: -1
    override val durationMs: Long get() = player?.durationMs ?: -1
    override val bufferedDurationMs: Long get() = player?.bufferedDurationMs ?: 0
    override val bufferProgress: Int get() = player?.bufferProgress ?: 0
    /**
     * For example, 30000 of 120000 ms gives 25. An unknown (-1) or zero duration gives 0, which
     * also avoids dividing by zero.
     */
    override val progress: Int
        get() = if (durationMs > 0) (positionMs * 100 / durationMs).toInt() else 0
    override val progressProvider: ProgressProvider? = null

    override fun clearQueue() {
        queue.clear()
        // -1 so that the next skipToNext starts at the first item added.
        queueIndex = -1
    }

    /** Makes the source of the service the current item, without playing it. */
    override fun load(service: MediaService, source: MediaSource) {
        select(service, source)
    }

    override fun setQueue(items: List<MediaService>, startIndex: Int) {
        queue.clear()
        queue.addAll(items)
        // startIndex is kept even when it is out of range. Nothing is then loaded, and skips move
        // on from that index.
        queueIndex = startIndex
        // Only selects the service's first source. play is not called, so playback waits for an
        // explicit play.
        items.getOrNull(startIndex)?.let { service ->
            service.sources.firstOrNull()?.let { load(service, it) }
        }
    }

    override fun addToQueue(mediaServices: List<MediaService>, index: Int) {
        // An out-of-range index is clamped to the ends of the queue. queueIndex is not shifted, so
        // inserting before it changes which services the skips reach.
        queue.addAll(index.coerceIn(0, queue.size), mediaServices)
    }

    override fun skipToNext() {
        // At either end of the queue, nothing happens.
        queue.getOrNull(queueIndex + 1)?.let { play(it, null) }
    }

    override fun skipToPrevious() {
        queue.getOrNull(queueIndex - 1)?.let { play(it, null) }
    }

    override fun play(service: MediaService, source: MediaSource?) {
        // A null source falls back to the service's first source. Nothing plays when there is no
        // source or it has no bearer.
        val playSource = source ?: service.sources.firstOrNull()
        val bearer = playSource?.bearer
        if (playSource == null || bearer == null) {
            AppLogger.w(this, "nothing to play for ${service.title}")
            return
        }
        // queueIndex follows the service only when the service is in the queue, taking the first
        // equal entry; otherwise the queue position stays as it was.
        queue.indexOf(service).takeIf { it >= 0 }?.let { queueIndex = it }

        val newPlayer = playerFor(service, bearer)
        // Compared by identity. The same player is reused without being stopped. A different
        // player receives this listener and the old one is stopped, so the old player's events
        // stop arriving.
        if (newPlayer !== player) {
            player?.removeStateListener(this)
            player?.stop()
            newPlayer.addStateListener(this)
            player = newPlayer
        }
        select(service, playSource)
        // A source not in the list gives -1, which becomes 0, so a failure then falls back to the
        // service's second source.
        sourceIndex = service.sources.indexOf(playSource).coerceAtLeast(0)
        AppLogger.d(this, "play ${service.title}")
        @Suppress("UNCHECKED_CAST")
        (newPlayer as Player<Bearer>).play(bearer, playSource, service, 0L)
        // Refreshed after play so the notification shows the new service at once.
        refreshNotification()
    }

    private fun playerFor(service: MediaService, bearer: Bearer): Player<*> {
        val factory = service.playerFactory
        // A provider is used only for PlayerListener bearers; any other bearer, or a missing
        // provider, plays on the stream player. factory.create runs on every play, and if it
        // returns a different object, play swaps that player in.
        return if (factory != null && bearer is PlayerListener) factory.create(bearer).player else streamPlayer
    }

    private fun select(service: MediaService, source: MediaSource) {
        // Compared by equals, so a service equal to the current one counts as unchanged, and
        // listeners then get only onSourceChanged.
        val serviceChanged = service != currentService
        currentService = service
        currentSource = source
        currentBearer = source.bearer
        // Listeners are called after all three current fields are set, so they can read the new
        // values.
        for (listener in queueListeners) {
            if (serviceChanged) listener.onServiceChanged(service)
            listener.onSourceChanged(source)
        }
    }

    override fun prepare() {
        player?.prepare()
    }

    override fun pause() {
        player?.pause()
    }

    override fun stop() {
        player?.stop()
    }

    override fun seekTo(positionMs: Long) {
        player?.seekTo(positionMs)
    }

    override fun release() {
        player?.removeStateListener(this)
        player?.release()
        // After release, control calls do nothing until play sets a player again. The lazy stream
        // player object itself is kept.
        player = null
    }

    /** Drops the player, so the next play builds the stream anew. */
    fun resetPlayback() {
        release()
        currentBearer = null
    }

    override fun addStateListener(listener: StateListener) {
        // Duplicates are ignored, so each listener gets each event once.
        if (!stateListeners.contains(listener)) stateListeners.add(listener)
    }

    override fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }

    override fun addQueueListener(listener: QueueListener) {
        if (!queueListeners.contains(listener)) queueListeners.add(listener)
    }

    override fun removeQueueListener(listener: QueueListener) {
        queueListeners.remove(listener)
    }

    /** Only the current service has a known duration; -1 for any other. */
    override fun getDurationFor(currentMedia: MediaService): Long =
        if (currentMedia == currentService) durationMs else -1L

    override fun updateNotification(notificationState: NotificationState) {
        // The given state object is changed in place before it is stored and shown.
        notificationState.playbackState = playbackState
        // canPause is true only while PLAYING; BUFFERING and PAUSED count as not pausable.
        notificationState.canPause = playbackState == PlaybackState.PLAYING
        this.notificationState = notificationState
        AdEvents.showNotification(notificationState)
    }

    /** Takes the state of the current service from the provider, else the service's title. */
    private fun refreshNotification() {
        // With no current service, the notification is not updated.
        val service = currentService ?: return
        updateNotification(
            notificationStateProvider?.provideState(service, notificationState)
                ?: NotificationState(messageTitle = service.title)
        )
    }

    override fun setMute(mute: Boolean) {
        player?.setMute(mute)
    }

    override fun playerEventReceived(event: PlayerEvent) {
        // An error that starts a fallback is swallowed, so neither the state listeners nor the
        // notification see it.
        if (event.type == PlayerEvent.Type.ERROR && playNextSource()) return
        for (listener in stateListeners) {
            listener.playerEventReceived(event)
        }
        // METADATA, COMPLETE and NEW_AUDIO_SESSION_ID events do not refresh the notification.
        if (event.type == PlayerEvent.Type.PLAYBACK || event.type == PlayerEvent.Type.ERROR) {
            refreshNotification()
        }
    }

    /**
     * Plays the source after the failed one, if the service has one (e.g. a station's LQ stream
     * after its HQ stream), once the player has finished reporting the error.
     */
    private fun playNextSource(): Boolean {
        val service = currentService ?: return false
        // For example, with sources [HQ, LQ] and sourceIndex 0, an error plays LQ. A second error
        // finds no source at index 2, so that error is passed on.
        val index = sourceIndex + 1
        val next = service.sources.getOrNull(index) ?: return false
        AppLogger.w(this, "source $sourceIndex of ${service.title} failed, playing the next")
        main.post {
            // The retry is dropped if another service was chosen before the post ran.
            if (service != currentService) return@post
            play(service, next)
            // Set after play, which computes it with indexOf. When equal sources sit at two
            // positions, indexOf gives the earlier one, and this assignment keeps the retries
            // moving forward.
            sourceIndex = index
        }
        // Returns true once the retry is posted, even if the service changes before it runs.
        return true
    }
}
