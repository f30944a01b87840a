/*
 * Base class for ad interaction detectors that start, suspend, resume and stop in step with an
 * ad's playback events. onStateChanged sets the visible, enabled and paused flags and drives the
 * inner Timer. updateState applies those flags only once the timer has expired and the detector is
 * ready: it registers with DetectorManager on start and unregisters on stop. The Timer counts
 * active seconds toward a duration and ticks every second on the main thread, re-running
 * updateState and applying a one-time reset limit. Subclasses supply the lifecycle callbacks, the
 * method data and a default duration.
 */
package detection

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.adswizz.interactivead.internal.model.DetectorParams
import com.adswizz.interactivead.internal.model.MethodTypeData
import com.google.android.gms.wearable.Node
import context.AppContextHolder
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ad.player.AdEvents.AdEventType
import ad.manager.VastAd
import app.wear.communication.WatchMessageSender

abstract class DetectorBase : Detector {
    companion object {
        /**
         * Lets both the init coroutine and the Timer's tick reach the private updateState.
         */
        private fun tickUpdate(detector: DetectorBase) {
            detector.updateState()
        }
    }

    /**
     * A weak reference, so the detector does not keep the callback alive.
     */
    private var listener: WeakReference<Detector.DetectorCallback>? = null
    /**
     * ViewEvent passes this to the timer as its reset limit; the timer's duration comes from
     * getThreshold instead.
     */
    private var threshold: Double? = null
    /**
     * Once true, onStateChanged ignores every later event.
     */
    private var finished = false
    private var visible = false
    /**
     * True between onStart, with registration, and onStop, with unregistration.
     */
    private var started = false
    private var paused = false
    private var suspended = false
    private var enabled = false
    private var finishPending = false
    private var wearables: List<Node>? = null
    /**
     * updateState does nothing while this is false.
     */
    private var ready = false
    private val timer = Timer()
    private var messageSender: WatchMessageSender? = null

    init {
        val context = AppContextHolder.getContext()
        if (context != null) {
            messageSender = WatchMessageSender(context)
            // The connected wearables are fetched off the main thread by the sender; ready is set
            // on the main thread only after wearables is assigned, and the forced tick then applies
            // any events that arrived earlier, so detectors start on the main thread. Without a
            // context, ready stays false until setReady is called.
            GlobalScope.launch(Dispatchers.Main) {
                wearables = messageSender?.getConnectedWearables()
                ready = true
                tickUpdate(this@DetectorBase)
            }
        }
    }

    /**
     * Does nothing if no listener is set or if it has been collected.
     */
    fun notifyListener() {
        listener?.get()?.onDetectorFinished(this)
    }

    private fun updateState() {
        // Flags set before expiry wait here. For example, with a 3-second duration, events in the
        // first 3 active seconds only change flags, and the tick or event that ends those seconds
        // applies them.
        if (!timer.isExpired() || !ready) return

        // Start is checked before suspend and resume, so a detector that has just started can be
        // suspended in the same pass.
        if (visible && !started) {
            started = true
            DetectorManager.register(this)
            onStart()
        }
        if (enabled && started) {
            // suspended records that onSuspend has been signalled, so each callback fires once per
            // transition.
            if (paused && !suspended) {
                suspended = true
                onSuspend()
            } else if (!paused && suspended) {
                suspended = false
                onResume()
            }
        }
        // Checked last, so a pass that hides the detector stops it after any suspend or resume.
        if (!visible && started) {
            started = false
            DetectorManager.unregister(this)
            onStop()
        }
    }

    abstract fun onStop()
    fun setThreshold(value: Double?) {
        threshold = value
    }

    open fun setListener(value: WeakReference<Detector.DetectorCallback>?) {
        listener = value
    }

    fun setWearables(value: List<Node>?) {
        wearables = value
    }

    /**
     * The ad's playback states: Skipped and Closed hide the detector; Interrupted and Buffering
     * hold its timer, Buffered and Playing run it again; Paused suspends and Resumed resumes it;
     * the ad's completion finishes it after its extra time, and the end of all ads finishes it
     * unless that delayed finish is pending.
     */
    fun onStateChanged(state: AdEventType) {
        if (finished) return
        when (state) {
            AdEventType.CommonEventTypes.Skipped, AdEventType.CommonEventTypes.Closed -> {
                // updateState runs before timer.stop, so an expired and ready detector gets
                // onStop. Clearing finishPending lets a later AllAdsCompleted finish it.
                visible = false
                paused = false
                enabled = false
                finishPending = false
                updateState()
                timer.stop()
            }

            AdEventType.CommonEventTypes.Interrupted, AdEventType.CommonEventTypes.Buffering -> {
                // Until a ViewEvent enables the detector, these events are ignored.
                if (!enabled) return
                // Closes the running interval; Buffered or Playing opens a new one with
                // markStarted.
                timer.accumulate()
                updateState()
            }

            AdEventType.CommonEventTypes.Buffered, AdEventType.CommonEventTypes.Playing -> {
                if (!enabled) return
                timer.markStarted()
                updateState()
            }

            AdEventType.CommonEventTypes.ViewEvent -> {
                visible = true
                enabled = true
                // A duration of zero or less expires the timer at once, so the updateState below
                // can start the detector immediately.
                timer.start(threshold)
                timer.markStarted()
                updateState()
            }

            AdEventType.CommonEventTypes.Resumed -> {
                if (!enabled) return
                // paused only changes after start, so a pause before onStart never leads to
                // onSuspend.
                if (started) paused = false
                timer.markStarted()
                updateState()
            }

            AdEventType.CommonEventTypes.Paused -> {
                if (!enabled) return
                if (started) paused = true
                timer.accumulate()
                updateState()
            }

            AdEventType.CommonEventTypes.CompletedEvent -> {
                timer.accumulate()
                // Disabling it before updateState prevents suspend and resume, while visible stays
                // true, so the detector is not stopped here.
                enabled = false
                updateState()
                val detectorParams = getMethod().params as? DetectorParams
                // Uses extraTime when the params are DetectorParams and it is set; otherwise the
                // default duration is converted to milliseconds, so 2.5 gives 2500.
                val delay = detectorParams?.extraTime ?: (getDefaultDuration() * 1000).toLong()
                // Prevents a later AllAdsCompleted from finishing before the delayed finish runs.
                finishPending = true
                // A negative delay posts nothing; because finishPending is already set,
                // AllAdsCompleted does not finish the detector either.
                if (delay >= 0) {
                    Handler(Looper.getMainLooper()).postDelayed({ finish() }, delay)
                }
            }

            AdEventType.CommonEventTypes.AllAdsCompleted -> {
                if (!finishPending) {
                    enabled = false
                    finish()
                }
            }

            AdEventType.CommonEventTypes.ImpressionEvent -> {}

            else -> {}
        }
    }

    fun setReady(value: Boolean) {
        // Setting this does not run updateState; the next event or tick applies the flags.
        ready = value
    }

    fun finish() {
        // reset clears visible, so a started, expired and ready detector gets onStop before the
        // timer is stopped.
        finishPending = true
        finished = true
        reset()
        timer.stop()
    }

    abstract override fun getMethod(): MethodTypeData

    fun getWearables(): List<Node>? = wearables
    abstract fun getDefaultDuration(): Double
    /**
     * Unless a subclass overrides this, it returns null, which gives the timer a duration of 0 and
     * makes it expire on start.
     */
    open fun getThreshold(): Double? = null
    open fun getListener(): WeakReference<Detector.DetectorCallback>? = listener
    fun getTimer(): Timer = timer
    protected fun getMessageSender(): WatchMessageSender? = messageSender

    /**
     * Shared by finish and by the timer's one-time reset limit.
     */
    protected fun reset() {
        paused = false
        visible = false
        updateState()
    }

    // Measures active time in seconds and re-checks the detector state once per second on the main thread.
    inner class Timer {
        /**
         * Seconds from closed intervals; startedAt holds the uptime in seconds of the open
         * interval, or null while the timer is held.
         */
        private var accumulated = 0.0
        private var duration = 0.0
        private var resetLimit: Double? = null
        private var startedAt: Double? = null
        private var expired = false
        private var running = false
        private val handler = Handler(Looper.getMainLooper())
        private val tickRunnable = TickRunnable()

        fun start(limit: Double?) {
            // Once expired, a start only ensures ticking, and the duration and reset limit stay as
            // they were.
            if (!expired) {
                duration = getThreshold() ?: 0.0
                startedAt = null
                resetLimit = limit
                if (duration <= 0) expired = true
            }
            // running prevents posting a second tick loop.
            if (!running) {
                handler.postDelayed(tickRunnable, 1000L)
                running = true
            }
        }

        /**
         * Leaves expired and resetLimit unchanged.
         */
        fun stop() {
            // Because expired survives, a later start skips setting a new duration and reset
            // limit.
            accumulated = 0.0
            duration = 0.0
            startedAt = null
            if (running) {
                handler.removeCallbacks(tickRunnable)
                running = false
            }
        }

        fun accumulate() {
            // With no open interval there is nothing to add.
            val started = startedAt ?: return
            val nowSec = SystemClock.uptimeMillis() / 1000.0
            val previous = accumulated
            // For example, startedAt 100.0, now 102.5 and previous 1.0 give 3.5, which expires a
            // 3-second duration.
            accumulated = nowSec - started + previous
            startedAt = null
            // Expires only when the accumulated time crosses the duration
            if (previous < duration && accumulated >= duration) {
                expired = true
            }
        }

        fun clearResetLimit(value: Double?) {
            // Always clears the limit, whatever the argument.
            resetLimit = null
        }

        fun getStartedAt(): Double? = startedAt
        fun getElapsed(): Double {
            // While an interval is open, its time so far is added.
            val started = startedAt ?: return accumulated
            val now = SystemClock.uptimeMillis() / 1000.0
            return accumulated + (now - started)
        }

        fun getResetLimit(): Double? = resetLimit
        fun isExpired(): Boolean = expired
        fun markStarted() {
            startedAt = SystemClock.uptimeMillis() / 1000.0
        }

        private inner class TickRunnable : Runnable {
            override fun run() {
                // After expiry, ticks stop accumulating and updating, and state changes come only
                // from events.
                if (!isExpired() && getStartedAt() != null) {
                    accumulate()
                    // Folding each second in and reopening the interval lets expiry be noticed
                    // within about a second.
                    markStarted()
                    tickUpdate(this@DetectorBase)
                }
                val start = getResetLimit()
                // resetLimit is cleared so this reset happens once.
                if (start != null && getElapsed() > start) {
                    reset()
                    clearResetLimit(null)
                }
                // The loop reposts itself every second until stop removes it.
                handler.postDelayed(this, VastAd.VastUtils.secondsToMillis(1.0))
            }
        }
    }

    abstract fun onSuspend()
    abstract fun onResume()
    abstract fun onStart()


}
