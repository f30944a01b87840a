/*
 * Keeps a weak reference to a Context for the comScore tracker; init must run before any read.
 */
package comscore

import android.content.Context
import java.lang.ref.WeakReference
import logging.Logger

object ContextHolder {
    lateinit var context: WeakReference<Context>

    fun init(context: Context) {
        Logger.info(this, "init")
        this.context = WeakReference(context)
    }
}
