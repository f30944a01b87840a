/*
 * Turns DetectorSettings into ShakeDetector units and registers that detector on the
 * accelerometer. The detector counts shakes, and the session reports each completed series to its
 * listener.
 */
package sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.SensorEventListener
import detection.algorithm.AccelerometerAlgorithm

/**
 * A shake session on the accelerometer: counts shakes with a [ShakeDetector] while started and
 * not paused, and reports a detection when a series of shakes reaches [DetectorSettings.shakeCount].
 */
class DetectorSession(private val settings: DetectorSettings, context: Context?) : AccelerometerAlgorithm(context) {

    private val shakeDetector = ShakeDetector(
        (settings.minAcceleration / SensorManager.GRAVITY_EARTH).toFloat(),
        (settings.minIntervalSeconds * 1000).toLong(),
        (settings.resetIntervalSeconds * 1000).toLong()
    ).apply {
        addListener(object : ShakeDetector.OnShakeListener {
            override fun onShake(count: Int) {
                // One detection per series of shakes: the count passes shakeCount only once.
                if (count == settings.shakeCount) {
                    // The detection carries nothing beyond this session.
                    listener?.get()?.onDetectionResult(this@DetectorSession, null)
                }
            }
        })
    }

    /**
     * The exposed listener is the same detector instance that registerSensor registers.
     */
    override val sensorListener: SensorEventListener get() = shakeDetector

    override fun registerSensor(sensorManager: SensorManager, sensor: Sensor): Boolean =
        sensorManager.registerListener(
            shakeDetector, sensor, (1_000_000 / settings.samplingRateHz).toInt(), settings.handler
        )
}
