package app.seldabex

import android.content.Context
import logging.Logger
import java.lang.ref.WeakReference

// Only a weak reference to the context is kept
object AdSeldabexSdk {

    lateinit var contextReference: WeakReference<Context>

    fun init(context: Context) {
        Logger.debug(this, "init")
        // The weak reference lets the context be collected while this object lives.
        this.contextReference = WeakReference(context)

    }
}
