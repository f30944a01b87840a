/*
 * Holds one listener, set by attach and cleared by release. When the ViewModel is cleared,
 * onCleared runs destroy, which calls release. A subclass that overrides either method and skips
 * super keeps its listener.
 */
package mvvm

import androidx.lifecycle.ViewModel

/**
 * A view model that talks back to one listener, usually its view.
 */
abstract class BaseViewModel<L> : ViewModel() {

    interface ViewListener<VM>

    private var listener: L? = null

    fun attach(listener: L?) {
        this.listener = listener
    }

    fun viewListener(): L? = listener

    /** Drops the listener. */
    open fun release() {
        listener = null
    }

    open fun destroy() {
        release()
    }

    override fun onCleared() {
        destroy()
    }
}
