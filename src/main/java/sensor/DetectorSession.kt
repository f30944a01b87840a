package sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import detection.algorithm.DetectorAlgorithm
import java.lang.ref.WeakReference

/**
 * A shake session on the accelerometer: counts shakes with a [ShakeDetector] while started and
 * not paused, and reports a detection when a series of shakes reaches [DetectorSettings.shakeCount].
 */
class DetectorSession(private val settings: DetectorSettings, context: Context?) : DetectorAlgorithm {

    private val sensorManager = context?.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
    private var listener: WeakReference<DetectorAlgorithm.DetectorListener>? = null
    private var registered = false

    private val shakeDetector = ShakeDetector(
        (settings.minAcceleration / SensorManager.GRAVITY_EARTH).toFloat(),
        (settings.minIntervalSeconds * 1000).toLong(),
        (settings.resetIntervalSeconds * 1000).toLong()
    ).apply {
        addListener(object : ShakeDetector.OnShakeListener {
            override fun onShake(count: Int) {
                // One detection per series of shakes: the count passes shakeCount only once.
                if (count == settings.shakeCount) {
                    listener?.get()?.onDetectionResult(this@DetectorSession, null)
                }
            }
        })
    }

    fun setListener(listener: WeakReference<DetectorAlgorithm.DetectorListener>?) {
        this.listener = listener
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
        registered = sensorManager.registerListener(
            shakeDetector, sensor, (1_000_000 / settings.samplingRateHz).toInt(), settings.handler
        )
        return registered
    }

    private fun unregister() {
        if (!registered) return
        sensorManager?.unregisterListener(shakeDetector)
        registered = false
    }
}
