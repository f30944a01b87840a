/*
 * Detects a double tap from accelerometer readings. onSensorChanged passes each reading to
 * onAcceleration, which keeps a running gravity estimate and takes the length of what remains as
 * the tap strength. It tracks the time of a first tap in lastTapNanos. registerSensor clears that
 * state before listening, so each session starts fresh.
 */
package com.adswizz.obfuscated.taptap

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import detection.algorithm.AccelerometerAlgorithm
import kotlin.math.sqrt

/**
 * Recognises two taps on the device from the accelerometer: gravity is filtered out, and two
 * short spikes of the remaining acceleration close together make a tap-tap.
 */
class TapTapAlgorithm(context: Context?) : AccelerometerAlgorithm(context), SensorEventListener {

    companion object {
        /** Acceleration (m/s², gravity removed) a tap must reach. */
        const val TAP_ACCELERATION = 3.0
        /** Readings this close (ns) to a tap belong to the same tap. */
        const val MIN_TAP_GAP_NANOS = 80_000_000L
        /** A second tap later than this (ns) starts over. */
        const val MAX_TAP_GAP_NANOS = 500_000_000L
        /**
         * Low-pass weight: each reading moves the gravity estimate 20% of the way toward itself.
         */
        private const val GRAVITY_FILTER = 0.8
    }

    private val gravity = DoubleArray(3)
    private var gravityReady = false
    /**
     * Timestamp of the pending first tap, or null when no first tap is waiting.
     */
    private var lastTapNanos: Long? = null

    override val sensorListener: SensorEventListener get() = this

    override fun onSensorChanged(event: SensorEvent) {
        onAcceleration(event.values[0].toDouble(), event.values[1].toDouble(), event.values[2].toDouble(), event.timestamp)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * The first reading only seeds the gravity estimate. A tap is a reading whose linear
     * acceleration passes [TAP_ACCELERATION]; the second tap between [MIN_TAP_GAP_NANOS] and
     * [MAX_TAP_GAP_NANOS] after the first reports a detection.
     */
    internal fun onAcceleration(x: Double, y: Double, z: Double, timestampNanos: Long) {
        val values = doubleArrayOf(x, y, z)
        if (!gravityReady) {
            values.copyInto(gravity)
            gravityReady = true
            return
        }
        var sum = 0.0
        for (i in 0..2) {
            // For example, gravity z of 9.8 and a reading z of 14.8 give 0.8*9.8 + 0.2*14.8 =
            // 10.8, so the linear part is 4.0, which is above the tap threshold.
            gravity[i] = GRAVITY_FILTER * gravity[i] + (1 - GRAVITY_FILTER) * values[i]
            val linear = values[i] - gravity[i]
            sum += linear * linear
        }
        if (sqrt(sum) < TAP_ACCELERATION) return
        val last = lastTapNanos
        val gap = if (last != null) timestampNanos - last else null
        // A first tap, or a spike more than 500 ms after the previous one, falls through to the
        // last branch and becomes the new first tap.
        when {
            // A spike within 80 ms of the first tap is part of that tap; returning without
            // touching lastTapNanos stops one long spike from counting twice.
            gap != null && gap < MIN_TAP_GAP_NANOS -> return
            // A spike from 80 to 500 ms after the first tap, both ends included, completes the
            // tap-tap; clearing lastTapNanos means a third tap starts a new pair.
            gap != null && gap <= MAX_TAP_GAP_NANOS -> {
                lastTapNanos = null
                listener?.get()?.onDetectionResult(this, null)
            }
            else -> lastTapNanos = timestampNanos
        }
    }

    override fun registerSensor(sensorManager: SensorManager, sensor: Sensor): Boolean {
        // Resetting here makes the first reading after registration seed gravity again and drops
        // any half-finished pair.
        gravityReady = false
        lastTapNanos = null
        return sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME)
    }
}
