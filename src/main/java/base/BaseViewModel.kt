/*
 * Holds the view set by attachView and drops it in onCleared, so a cleared model keeps no view.
 */
package base

import androidx.lifecycle.ViewModel

/**
 * A screen's view model; its view binds to it when it is attached.
 */
abstract class BaseViewModel<V> : ViewModel() {

    interface View<VM> {
        fun bindViewModel(vm: VM)
    }

    var view: V? = null
        private set

    fun attachView(view: V?) {
        this.view = view
    }

    override fun onCleared() {
        view = null
    }
}
