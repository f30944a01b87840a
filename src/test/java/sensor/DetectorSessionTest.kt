/*
 * Feeds accelerometer readings through Robolectric's shadow SensorManager to two detectors and
 * records every DetectorListener callback as a word. DetectorSession is taken through start, pause
 * and stop with repeated shakes. TapTapAlgorithm gets a timed series of spikes. Listeners are
 * handed over in a WeakReference, so each test keeps its recorder in a local that stays reachable
 * for the whole run.
 */
package sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.RuntimeEnvironment
import com.adswizz.obfuscated.taptap.TapTapAlgorithm
import detection.algorithm.DetectorAlgorithm
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.lang.ref.WeakReference

@RunWith(RobolectricTestRunner::class)
class DetectorSessionTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * The sensor is added to the shadow manager so that send can deliver events from it.
     */
    private val sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER).also { shadowOf(sensorManager).addSensor(it) }

    private class Recorder : DetectorAlgorithm.DetectorListener {
        val events = mutableListOf<String>()
        override fun onDetectorStarted(detectorAlgorithm: DetectorAlgorithm) { events += "started" }
        override fun onDetectorPaused(detectorAlgorithm: DetectorAlgorithm) { events += "paused" }
        override fun onDetectorResumed(detectorAlgorithm: DetectorAlgorithm) { events += "resumed" }
        override fun onDetectorStopped(detectorAlgorithm: DetectorAlgorithm) { events += "stopped" }
        override fun onDetectorFinished(detectorAlgorithm: DetectorAlgorithm) { events += "finished" }
        override fun onDetectionResult(detectorAlgorithm: DetectorAlgorithm, results: List<String>?) { events += "detected" }
        override fun onDetectorError(detectorAlgorithm: DetectorAlgorithm, error: Any) { events += "error" }
    }

    /**
     * Only x varies; y stays 0 and z stays 9.8. The shake test leaves timestamps at 0 and spaces
     * its shakes with real sleeps, while the tap test sets them explicitly.
     */
    private fun send(x: Float, timestampNanos: Long = 0L) {
        shadowOf(sensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(x, 0f, 9.8f))
                .setTimestamp(timestampNanos).build()
        )
    }

    @Test
    fun shakeSessionDetectsOnceTheSeriesReachesTheShakeCount() {
        val recorder = Recorder()
        val session = DetectorSession(DetectorSettings(13.0, 0.5, 0.25, 4, 30.0, null), context)
        session.setListener(WeakReference(recorder))
        session.start()
        send(2f) // gentle movement never counts
        // Each pass sends two strong readings that count as one shake, then sleeps 270 ms, past
        // the 250 ms window, so the next pass is a new shake.
        repeat(5) {
            send(15f)
            send(15f) // the same shake, within 250 ms
            Thread.sleep(270)
        }
        session.pause()
        send(15f) // nothing is counted while paused
        session.stop()
        // Five shakes still yield a single detected event, the reading sent while paused adds
        // nothing, and stop is followed by finished.
        assertEquals(listOf("started", "detected", "paused", "stopped", "finished"), recorder.events)
    }

    @Test
    fun tapTapNeedsTwoSpikesCloseTogether() {
        val recorder = Recorder()
        val algorithm = TapTapAlgorithm(context)
        algorithm.setListener(WeakReference(recorder))
        algorithm.start()
        // Sensor timestamps are in nanoseconds, so ms converts milliseconds into them.
        val ms = 1_000_000L
        send(0f, 0)            // seeds gravity
        send(6f, 100 * ms)     // first tap
        send(0f, 150 * ms)
        send(6f, 1000 * ms)    // too late: counts as a new first tap
        send(6f, 1040 * ms)    // part of the same tap
        send(0f, 1100 * ms)
        // This tap comes 300 ms after the one at 1000 ms and completes the pair, whereas the 900
        // ms gap between 100 and 1000 was too long.
        send(6f, 1300 * ms)    // second tap
        // No stopped or finished entry is expected because this test never stops the algorithm.
        assertEquals(listOf("started", "detected"), recorder.events)
    }
}
