package context

import analytics.sink.AnalyticsListener
import android.content.Context
import app.ipc.api.ProcessIpcClientApi
import logging.Logger
import java.lang.ref.WeakReference

object AppContextHolder {

    /**
     * Held weakly so the holder never keeps the context alive. Before init() getContext() gives
     * null.
     */
    internal lateinit var context: WeakReference<Context>

    /** The host's analytics sink; events are dropped while it is null. */
    @JvmStatic
    var analyticsListener: AnalyticsListener? = null

    /** Link to the process IPC service, which knows whether the app is in the foreground. */
    @JvmStatic
    var ipcClient: ProcessIpcClientApi? = null

    /** The content player's ad session; null while none is open. */
    @JvmStatic
    var adSession: AdSession? = null

    /** Last xpaid header value returned by the ad server. */
    @JvmStatic
    var xpaidHeader: String? = null

    /**
     * Initializes the holder with the given context
     * @param context The context to hold
     */
    @JvmStatic
    fun init(context: Context) {
        Logger.log(this, "init")
        // A later call replaces the previous reference.
        this.context = WeakReference(context)
    }

    @JvmStatic
    fun getContext(): Context? = try { context.get() } catch (e: UninitializedPropertyAccessException) { null }

    /** The app's label, empty before init. */
    @JvmStatic
    fun appName(): String =
        getContext()?.let { it.applicationInfo.loadLabel(it.packageManager).toString() } ?: ""

    /** The listener and the context under the names that some callers use. */
    val analytics: AnalyticsListener? get() = analyticsListener

    val appContext: Context? get() = getContext()

    fun context(): Context? = getContext()

    @JvmStatic
    fun isInForeground(): Boolean = ipcClient?.isForeground() ?: false
}
