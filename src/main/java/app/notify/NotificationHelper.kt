/*
 * Posts notifications on one channel, each built from a title, text, optional large image,
 * auto-cancel flag and tap intent. show reads the app context and, for a non-blank image URL,
 * downloads and decodes the image on the IO dispatcher before posting on the main thread;
 * otherwise it posts at once. On Android O and later, createChannel makes the channel once and
 * remembers it in channel, and deleteChannel removes it and forgets it. Every post calls
 * createChannel again, so a deleted channel returns.
 */
package app.notify

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import context.AppContextHolder
import core.SdkCore
import java.net.URL
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class NotificationHelper(private val channelId: String, private var notificationCount: Int) {
    private var channel: NotificationChannel? = null
    private fun showNotification(context: Context, title: String, text: String,
                                 bitmap: Bitmap?,
                                 autoCancel: Boolean?,
                                 intent: PendingIntent?) {
        // An empty title falls back to the app name, but a non-empty title made only of spaces is
        // kept as it is.
        val contentTitle = if(title.isEmpty()) SdkCore.appName() else title
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(contentTitle)
            .setContentText(text)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        try {
            // The small icon is the app's icon from applicationInfo; if reading it throws, the
            // error is only logged and building and posting carry on.
            builder.setSmallIcon(context.applicationInfo.icon)
        } catch (e: Exception) {
            Log.e("Notification","Notification retrieval did not succeed. Notification will not show")
        }
        if (autoCancel != null) {
            builder.setAutoCancel(autoCancel)
        }
        bitmap?.let { builder.setLargeIcon(it) }
        intent?.let { builder.setContentIntent(it) }

        // A channel deleted at the end of its ad is created again, so that the notices of a
        // detector that runs on after the ad still show.
        createChannel(false)
        with(NotificationManagerCompat.from(context)) {
            // The count is raised before use, so a helper built with 0 posts ids 1, 2, 3, and each
            // new notification stands beside the earlier ones instead of replacing them.
            notificationCount +=1
            notify(notificationCount, builder.build())
        }
    }

    fun deleteChannel() {
        val context = AppContextHolder.getContext() ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only a channel this instance created and still remembers is deleted; with channel
            // null the call does nothing.
            channel?.let {
                val notificationManager =
                    context.getSystemService(NotificationManager::class.java)
                notificationManager?.deleteNotificationChannel(channelId)
                channel = null
            }
        }
    }

    fun show(title:String, text:String, url: String?, autoCancel: Boolean?, intent: PendingIntent?) {
        val context = AppContextHolder.getContext() ?: return
        if (url != null && url.trim().isNotEmpty()) {
            // If the image cannot be loaded, the notification is shown without it
            val exceptionHandler = CoroutineExceptionHandler {_, _ ->
                CoroutineScope(Dispatchers.Main).launch {
                    showNotification(context, title, text, null, autoCancel, intent)
                }
            }
            CoroutineScope(exceptionHandler).launch {
                launch(Dispatchers.Main) {
                    val bitmap = withContext(Dispatchers.IO) {
                        // If decodeStream returns null for data it cannot decode, the post still
                        // happens, just without a large icon.
                        URL(url).openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                    }
                    showNotification(context, title, text, bitmap, autoCancel, intent)
                }
            }
        } else {
            showNotification(context, title, text, null, autoCancel, intent)
        }
    }

    fun createChannel(silent: Boolean) {
        val context = AppContextHolder.getContext() ?: return
        val appName = SdkCore.appName()
        // The channel == null guard makes repeat calls no-ops, so silent only counts on the
        // creating call: a channel made with silent true stays silent when showNotification later
        // calls createChannel(false).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && channel == null) {
            val newChannel = NotificationChannel(channelId,
                appName,
                NotificationManager.IMPORTANCE_DEFAULT)
            newChannel.description = ""
            if (silent) {
                newChannel.setSound(null, null)
            }
            val notificationManager =
                context.getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(newChannel)
            channel = newChannel
        }
    }
}
