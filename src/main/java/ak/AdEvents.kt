/*
 * A process-wide Binder singleton that links the player service to PlaybackManager. The service
 * registers through setService, which replays any notification state PlaybackManager already
 * holds, so the notification appears at once. Later states arrive through showNotification.
 * Transport actions forward straight to PlaybackManager. disconnect stops playback, takes the
 * service out of the foreground and stops it. context stays null until initialize is called.
 */
package ak

import android.content.Context
import android.os.Binder
import com.renvolia.templateapp.core.PlayerCore
import dk.MediaEvents
import playback.NotificationState
import playback.PlaybackState
import player.PlaybackManager

/**
 * The player connection: the binder the player service returns. It hands the service's actions to
 * the PlaybackManager and the manager's notification state to the service.
 */
object AdEvents : Binder() {

    /** How far fast-forward and rewind move. */
    private const val SEEK_STEP_MS = 15_000L

    private var service: MediaEvents? = null

    /** The application context, kept from process start for the stream player. */
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context
    }

    fun setService(service: MediaEvents) {
        this.service = service
        PlaybackManager.notificationState?.let { service.showNotification(it) }
    }

    /**
     * Resumes paused playback, else plays the current item, else (in a process that an alarm has
     * just woken) the current station once the core has started.
     */
    fun play() {
        if (PlaybackManager.playbackState == PlaybackState.PAUSED) {
            PlaybackManager.prepare()
        } else {
            PlaybackManager.currentService?.let { PlaybackManager.play(it, PlaybackManager.currentSource) }
                ?: PlayerCore.playCurrentStation()
        }
    }

    fun pause() = PlaybackManager.pause()

    fun stop() = PlaybackManager.stop()

    fun next() = PlaybackManager.skipToNext()

    fun previous() = PlaybackManager.skipToPrevious()

    fun fastForward() = PlaybackManager.seekTo(PlaybackManager.positionMs + SEEK_STEP_MS)

    /**
     * Each seek moves 15,000 ms, and rewind clamps at zero: from 9,000 ms it goes to 0 rather than
     * -6,000.
     */
    fun rewind() = PlaybackManager.seekTo(maxOf(0L, PlaybackManager.positionMs - SEEK_STEP_MS))

    /** Stops playback and the service. */
    fun disconnect() {
        PlaybackManager.stop()
        service?.stopForeground(true)
        service?.stopSelf()
        // With the reference cleared, showNotification does nothing until setService runs again.
        service = null
    }

    fun showNotification(state: NotificationState) {
        service?.showNotification(state)
    }
}
