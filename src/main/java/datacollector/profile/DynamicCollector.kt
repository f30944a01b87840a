package datacollector.profile

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import app.proto.SensorReading
import app.proto.TrackingBatch
import com.adswizz.datacollector.config.ConfigDataCollector
import context.AppContextHolder
import kotlin.random.Random

/**
 * Motion sensors: at random times between the sampling interval bounds, the configured number of
 * accelerometer and gyroscope readings is taken. Once internalBufferSize readings are buffered they
 * are sent (a TrackingBatch) to the dynamic endpoint.
 */
class DynamicCollector {

    private val handler = Handler(Looper.getMainLooper())
    private var config: ConfigDataCollector? = null
    private val accelerometer = ArrayList<SensorReading>()
    private val gyroscope = ArrayList<SensorReading>()
    private var firstEntryEpoch = 0L

    private val sample = object : Runnable {
        override fun run() {
            val config = config ?: return
            val dynamic = config.endpoints.dynamic
            AppContextHolder.getContext()?.let { context ->
                takeReadings(context, Sensor.TYPE_ACCELEROMETER, dynamic.accelerometer.samples, accelerometer)
                takeReadings(context, Sensor.TYPE_GYROSCOPE, dynamic.gyroscope.samples, gyroscope)
            }
            val delay = if (dynamic.samplingIntervalMax > dynamic.samplingIntervalMin)
                Random.nextDouble(dynamic.samplingIntervalMin, dynamic.samplingIntervalMax) else dynamic.samplingIntervalMin
            handler.postDelayed(this, (delay * 1000).toLong())
        }
    }

    fun start(config: ConfigDataCollector) {
        val started = this.config != null
        this.config = config
        if (!started && config.enabled && config.endpoints.dynamic.enabled) {
            handler.post(sample)
        }
    }

    /** Listens to one sensor until count readings came in. */
    private fun takeReadings(context: Context, type: Int, count: Int, into: MutableList<SensorReading>) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager ?: return
        val sensor = sensorManager.getDefaultSensor(type) ?: return
        if (count <= 0) return
        sensorManager.registerListener(object : SensorEventListener {
            private var taken = 0

            override fun onSensorChanged(event: SensorEvent) {
                if (taken >= count) return
                taken++
                val now = System.currentTimeMillis()
                val reading = SensorReading.newBuilder()
                    .setAccelX(event.values[0].toDouble())
                    .setAccelY(event.values[1].toDouble())
                    .setAccelZ(event.values[2].toDouble())
                    .setTimestamp(now)
                    .setSampleCount(taken)
                    .build()
                synchronized(this@DynamicCollector) {
                    if (accelerometer.isEmpty() && gyroscope.isEmpty()) firstEntryEpoch = now
                    into.add(reading)
                }
                if (taken >= count) {
                    sensorManager.unregisterListener(this)
                    sendIfFull()
                }
            }

            override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
        }, sensor, SensorManager.SENSOR_DELAY_GAME, handler)
    }

    private fun sendIfFull() {
        val config = config ?: return
        val batch: TrackingBatch
        synchronized(this) {
            if (accelerometer.size + gyroscope.size < config.endpoints.dynamic.internalBufferSize) return
            val builder = TrackingBatch.newBuilder()
                .setHeaderFields(TelemetrySender.header())
                .setFirstEntryEpoch(firstEntryEpoch)
            accelerometer.forEach { builder.addAccelerometer(it) }
            gyroscope.forEach { builder.addGyroscope(it) }
            accelerometer.clear()
            gyroscope.clear()
            batch = builder.build()
        }
        TelemetrySender.send(config.baseURL, NAME, batch.toByteArray())
    }

    companion object {
        private const val NAME = "dynamic"
    }
}
