package context

import android.content.Context
import logging.AppLogger
import java.lang.ref.WeakReference

object AppContextHolder {

    /**
     * Held weakly so the holder never keeps the context alive. init() must run before any read.
     */
    internal lateinit var context: WeakReference<Context>

    /**
     * Initializes the holder with the given context
     * @param context The context to hold
     */
    fun init(context: Context) {
        AppLogger.log(this, "init")
        // A later call replaces the previous reference.
        this.context = WeakReference(context)
    }
}
