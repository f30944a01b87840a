package adobe

import android.content.Context
import logging.Logger
import java.lang.ref.WeakReference

object AdobeContextHolder {

    /**
     * Reading this before init() throws, and get() returns null once the context has been
     * collected.
     */
    internal lateinit var context: WeakReference<Context>

    /**
     * Initializes the holder with the given context
     * @param context The context to hold
     */
    fun init(context: Context) {
        Logger.log(this, "init")
        AdobeContextHolder.context = WeakReference(context)
    }
}
