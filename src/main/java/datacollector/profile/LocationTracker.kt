package datacollector.profile

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import app.proto.LocationReport
import app.proto.RequestEnvelope
import com.adswizz.datacollector.config.ConfigDataCollector
import context.AppContextHolder

/**
 * Location tracking: every tracking interval the newest last-known fix is sent (a RequestEnvelope)
 * to the tracking endpoint. Without a location permission nothing is sent.
 */
class LocationTracker {

    private val handler = Handler(Looper.getMainLooper())
    private var config: ConfigDataCollector? = null

    private val track = object : Runnable {
        override fun run() {
            val config = config ?: return
            sendLocation(config)
            handler.postDelayed(this, (config.endpoints.tracking.interval * 1000).toLong())
        }
    }

    fun start(config: ConfigDataCollector) {
        val started = this.config != null
        this.config = config
        if (!started && config.enabled && config.endpoints.tracking.enabled) {
            handler.post(track)
        }
    }

    private fun sendLocation(config: ConfigDataCollector) {
        val context = AppContextHolder.getContext() ?: return
        val location = lastLocation(context) ?: return
        val envelope = RequestEnvelope.newBuilder()
            .setHeaderFields(TelemetrySender.header())
            .setGps(report(location))
            .build()
        TelemetrySender.send(config.baseURL, NAME, envelope.toByteArray())
    }

    private fun report(location: Location): LocationReport {
        val builder = LocationReport.newBuilder()
            .setLat(location.latitude)
            .setLong(location.longitude)
            .setSpeed(location.speed.toDouble())
            .setEpoch(location.time)
            .setHAccuracy(location.accuracy.toDouble())
            .setProvider(location.provider ?: "")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setVAccuracy(location.verticalAccuracyMeters.toDouble())
                .setSpeedAccuracy(location.speedAccuracyMetersPerSecond.toDouble())
        }
        return builder.build()
    }

    companion object {
        private const val NAME = "tracking"

        /** The device's newest last-known location; null without a location permission or fix. */
        @SuppressLint("MissingPermission")
        fun lastLocation(context: Context): Location? {
            val permitted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
            if (!permitted || locationManager == null) return null
            return locationManager.getProviders(true)
                .mapNotNull { locationManager.getLastKnownLocation(it) }
                .maxByOrNull { it.time }
        }
    }
}
