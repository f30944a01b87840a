package dk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.renvolia.templateapp.R
import playback.NotificationState
import playback.PlaybackState

/**
 * Base of the media service: builds and shows the now-playing notification of a NotificationState,
 * with actions sent back to the service as "<service class>.action.<NAME>" intents.
 */
abstract class MediaEvents : Service() {

    fun showNotification(state: NotificationState) {
        NotificationManagerCompat.from(this)
            .notify(state.notificationId ?: NotificationState.NOTIFICATION_ID, buildNotification(state))
    }

    fun buildNotification(state: NotificationState): Notification {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.playback_channel_name), NotificationManager.IMPORTANCE_LOW)
            )
        }
        val playing = state.playbackState == PlaybackState.PLAYING || state.playbackState == PlaybackState.BUFFERING
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(state.smallIcon ?: state.icon ?: android.R.drawable.ic_media_play)
            .setContentTitle(state.messageTitle)
            .setContentText(state.messageText ?: state.subtitle)
            .setSubText(state.secondaryText)
            .setTicker(state.tickerText)
            .setLargeIcon(state.largeImage)
            .setOngoing(playing)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        packageManager.getLaunchIntentForPackage(packageName)?.let {
            builder.setContentIntent(PendingIntent.getActivity(this, 0, it, PendingIntent.FLAG_IMMUTABLE))
        }
        if (playing) {
            builder.addAction(android.R.drawable.ic_media_pause, getString(R.string.notification_pause), actionIntent("PAUSE"))
        } else {
            builder.addAction(android.R.drawable.ic_media_play, getString(R.string.notification_play), actionIntent("PLAY"))
        }
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.notification_stop), actionIntent("STOP"))
        return builder.build()
    }

    private fun actionIntent(name: String): PendingIntent {
        val intent = Intent(this, javaClass).setAction(javaClass.name + ".action." + name)
        return PendingIntent.getService(this, name.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    companion object {
        const val CHANNEL_ID = "playback"
    }
}
