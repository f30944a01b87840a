/*
 * Holds the content and control flags for a playback notification: images, texts, playback state
 * and which actions to offer. Every field is optional or defaulted, so callers set only what they
 * have. It is the argument type of PlaybackController.updateNotification.
 */
package playback

import android.graphics.Bitmap

/**
 * The default notificationId equals NOTIFICATION_ID, and as a val it cannot change after
 * construction.
 */
class NotificationState(
    val notificationId: Int? = 12345678,
    var icon: Int? = null,
    var largeImageUrl: String? = null,
    var secondaryText: String? = null,
    var smallIcon: Int? = null,
    var largeImage: Bitmap? = null,

    var tickerText: String? = null,
    var subtitle: String? = null,
    var messageTitle: String? = null,
    var messageText: String? = null,

    var playbackState: PlaybackState = PlaybackState.UNKNOWN,
    var canPause: Boolean = false,
    var canSkip: Boolean = false,
    var canSeek: Boolean = false,
    var showProgress: Boolean = false,
) {
    companion object {
        const val NOTIFICATION_ID: Int = 12345678
    }

    override fun toString(): String {
        return "id=$notificationId, icon=$icon, largeImage=$largeImage, largeImageUrl=$largeImageUrl, tickerText='$tickerText', messageTitle='$messageTitle', messageText='$messageText', playbackState=$playbackState, canPause=${canPause}"
    }
}
