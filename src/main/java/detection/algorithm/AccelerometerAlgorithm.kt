package detection.algorithm

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import java.lang.ref.WeakReference

/**
 * A detector algorithm that reads the accelerometer while started and not paused, and tells its
 * listener of each step of its life.
 */
abstract class AccelerometerAlgorithm(context: Context?) : DetectorAlgorithm {

    private val sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private var listenerRef: WeakReference<DetectorAlgorithm.DetectorListener>? = null
    protected val listener: WeakReference<DetectorAlgorithm.DetectorListener>? get() = listenerRef
    private var registered = false

    /** The listener that receives the accelerometer's readings. */
    protected abstract val sensorListener: SensorEventListener

    /** Registers [sensorListener] for the accelerometer; true when it was registered. */
    protected abstract fun registerSensor(sensorManager: SensorManager, sensor: Sensor): Boolean

    fun setListener(listener: WeakReference<DetectorAlgorithm.DetectorListener>?) {
        listenerRef = listener
    }

    fun start() {
        if (register()) {
            listener?.get()?.onDetectorStarted(this)
        } else {
            listener?.get()?.onDetectorError(this, "No accelerometer")
        }
    }

    fun pause() {
        unregister()
        listener?.get()?.onDetectorPaused(this)
    }

    fun resume() {
        register()
        listener?.get()?.onDetectorResumed(this)
    }

    fun stop() {
        unregister()
        listener?.get()?.onDetectorStopped(this)
        listener?.get()?.onDetectorFinished(this)
    }

    private fun register(): Boolean {
        if (registered) return true
        val sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) ?: return false
        registered = registerSensor(sensorManager, sensor)
        return registered
    }

    private fun unregister() {
        if (!registered) return
        sensorManager?.unregisterListener(sensorListener)
        registered = false
    }
}
