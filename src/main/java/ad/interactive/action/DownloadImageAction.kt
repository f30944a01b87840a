/*
 * Downloads an image named by the action's parameters through the system DownloadManager and, when
 * that download completes, opens it in an image viewer. execute reads DownloadImageParams and the
 * app context, enqueues a request into the public Downloads directory, stores the returned id, and
 * only then registers completionReceiver for download-complete broadcasts. The receiver acts only
 * on the broadcast carrying the stored id: it reports DOWNLOADED or FAILED, unregisters itself and
 * finishes the action. A missing parameter, a missing context or an exception in execute goes to
 * reportError instead, which reports ERROR and finishes at once.
 */
package ad.interactive.action

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import appcontext.AppContextHolder
import com.adswizz.interactivead.internal.action.ActionDispatcher
import com.adswizz.interactivead.internal.model.ActionTypeData
import com.adswizz.interactivead.internal.model.DownloadImageParams
import ad.media.mediafile.ActionContext
import java.lang.ref.WeakReference

class DownloadImageAction(private val actionTypeData: ActionTypeData) : ActionDispatcher {
    /**
     * Every event goes through callback?.get(), so nothing is reported when no listener was set or
     * its referent has been collected.
     */
    var callback: WeakReference<ActionDispatcher.ActionListener>? = null
        private set
    /**
     * Null until enqueue returns, so a completion broadcast that arrives earlier never matches it.
     */
    private var downloadId: Long? = null
    /**
     * Assigned in execute before enqueue, so it is set whenever downloadId has a value.
     */
    private lateinit var downloadManager: DownloadManager

    override fun getActionData(): ActionTypeData = actionTypeData

    override fun setListenerRef(listenerRef: WeakReference<ActionDispatcher.ActionListener>?) {
        this.callback = listenerRef
    }

    private val completionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent or a missing extra gives -1.
            val downloadId = intent?.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1) ?: -1
            // Other downloads' completions are ignored and leave the receiver registered.
            if (this@DownloadImageAction.downloadId != downloadId) return
            try {
                // Returns null when the download did not end successfully, which is reported as
                // FAILED.
                val fileLocation = downloadManager.getUriForDownloadedFile(downloadId)
                if (fileLocation == null) {
                    callback?.get()?.reportEvent(this@DownloadImageAction, ActionContext.FAILED)
                } else {
                    callback?.get()?.reportEvent(this@DownloadImageAction, ActionContext.DOWNLOADED)
                    val intent = Intent().apply {
                        // NEW_TASK is needed because the receiver's context is not an Activity,
                        // and the read grant lets the viewer open the returned content URI.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        action = Intent.ACTION_VIEW
                        setDataAndType(fileLocation, "image/*")
                    }
                    context?.startActivity(intent)
                }
            } finally {
                // Runs even if starting the viewer throws, so the receiver is unregistered and
                // the action finished after its own download's broadcast.
                context?.unregisterReceiver(this)
                callback?.get()?.onActionFinished(this@DownloadImageAction)
            }
        }
    }

    private fun reportError() {
        callback?.get()?.reportEvent(this, ActionContext.ERROR)
        callback?.get()?.onActionFinished(this)
    }

    override fun execute() {
        try {
            val downloadParams: DownloadImageParams? = actionTypeData.params as? DownloadImageParams
            val context = AppContextHolder.getContext()
            if (context != null) {
                if (downloadParams != null) {
                    val uri = Uri.parse(downloadParams.url)
                    // For a URL whose path ends in cat.png the file is saved as cat.png_imageFile;
                    // a URL with no path segment gives _imageFile.
                    val fileName = (uri.lastPathSegment ?: "") + "_imageFile"
                    // "download" is the value of Context.DOWNLOAD_SERVICE.
                    this.downloadManager = (context.getSystemService("download") as DownloadManager)
                    val request = DownloadManager.Request(uri)
                        .apply {
                            allowScanningByMediaScanner()
                            setVisibleInDownloadsUi(true)
                            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                            setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
                            setTitle(downloadParams.title)
                            setDescription(downloadParams.description)
                        }
                    downloadId = downloadManager.enqueue(request)
                    // Registered only once the download is enqueued, so no failure leaves it behind.
                    context.registerReceiver(completionReceiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
                    callback?.get()?.reportEvent(this@DownloadImageAction, ActionContext.STARTED)
                } else {
                    reportError()
                }
            } else {
                reportError()
            }
        } catch (e: Exception) {
            // Any exception from parsing, enqueueing or registering ends the action with ERROR.
            reportError()
        }
    }

}
