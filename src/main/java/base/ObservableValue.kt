/*
 * Observers sit in a CopyOnWriteArrayList, so one may add or remove observers during a delivery
 * without disturbing the loop.
 */
package base

import schedulers.Scheduler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A value whose observers hear each change, on the scheduler set by observeOn (else at once).
 */
class ObservableValue<T> {

    private var scheduler: Scheduler? = null
    private val observers = CopyOnWriteArrayList<(T?) -> Unit>()

    var value: T? = null
        set(value) {
            field = value
            observers.forEach { deliver(it, value) }
        }

    fun observeOn(scheduler: Scheduler): ObservableValue<T> {
        this.scheduler = scheduler
        return this
    }

    fun observe(observer: (T?) -> Unit) {
        observers.add(observer)
        // A new observer gets the current value at once, null included.
        deliver(observer, value)
    }

    fun removeObserver(observer: (T?) -> Unit) {
        observers.remove(observer)
    }

    private fun deliver(observer: (T?) -> Unit, value: T?) {
        // scheduler is read on each delivery, so observeOn affects later deliveries only.
        scheduler?.schedule { observer(value) } ?: observer(value)
    }
}
