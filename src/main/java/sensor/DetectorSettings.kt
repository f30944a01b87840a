package sensor

import android.os.Handler

/**
 * Tuning of a shake session: the acceleration (m/s², gravity included) a movement must pass, the
 * seconds after which the shake count starts over, the seconds within which a second reading is
 * the same shake, the shakes needed, the accelerometer sampling rate (Hz) and the handler sensor
 * events are delivered on (null: the main thread).
 */
data class DetectorSettings(
    val minAcceleration: Double,
    val resetIntervalSeconds: Double,
    val minIntervalSeconds: Double,
    val shakeCount: Int,
    val samplingRateHz: Double,
    val handler: Handler?
)
