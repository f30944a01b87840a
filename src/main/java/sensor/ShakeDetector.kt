/*
 * Turns three-axis sensor readings into counted shakes. Each event's magnitude is converted to
 * units of gravity, and readings above threshold are debounced and counted. Shakes close enough to
 * the previous one extend a running count, which is passed to every registered OnShakeListener.
 */
package sensor

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.sqrt

/**
 * Shake detector with a configurable threshold and debounce interval.
 */
class ShakeDetector(
    private val threshold: Float = 2.7f,
    private val minIntervalMs: Long = 250L,
    private val resetIntervalMs: Long = 700L
) : SensorEventListener {

    companion object

    interface OnShakeListener {
        fun onShake(count: Int)
    }

    /**
     * addListener rejects duplicates, so each listener is notified at most once per shake.
     */
    private var listeners = mutableListOf<OnShakeListener>()
    private var lastShakeTimestamp: Long = 0L
    private var shakeCount: Int = 0

    fun addListener(listener: OnShakeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    private fun notifyShake(count: Int) {
        listeners.forEach { it.onShake(count) }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // A null event or values array yields zeros, giving a gForce of 0.
        val x = event?.values?.get(0) ?: 0f
        val y = event?.values?.get(1) ?: 0f
        val z = event?.values?.get(2) ?: 0f

        // Normalize by gravity
        val gX = x / SensorManager.GRAVITY_EARTH
        val gY = y / SensorManager.GRAVITY_EARTH
        val gZ = z / SensorManager.GRAVITY_EARTH

        // A device at rest reads about 1, below the default threshold of 2.7.
        val gForce = sqrt((gX * gX + gY * gY + gZ * gZ).toDouble())

        if (gForce > threshold) {
            val now = System.currentTimeMillis()
            // With the defaults, after a shake at 1000 ms, shakes before 1250 are ignored without
            // moving the timestamp; one at 1300 makes the count 2; one at 2100 is over 700 ms past
            // 1300, so the count restarts at 1.
            if (minIntervalMs + lastShakeTimestamp > now) return

            if (lastShakeTimestamp + resetIntervalMs < now) shakeCount = 0

            lastShakeTimestamp = now
            shakeCount += 1
            notifyShake(shakeCount)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        // no-op
    }
}
