package datacollector.profile

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.provider.Settings
import app.proto.DeviceSnapshot
import app.proto.LocaleInfo
import app.proto.Sensor2
import app.proto.StorageInfo
import com.adswizz.datacollector.config.ConfigDataCollector
import context.AppContextHolder
import java.util.Currency
import java.util.Locale
import java.util.TimeZone

/**
 * Sends the device profile (a DeviceSnapshot) to the profile endpoint.
 */
class ProfileCollector {

    private var config: ConfigDataCollector? = null

    fun start(config: ConfigDataCollector) {
        this.config = config
    }

    /** Sends the profile with no completion; the outcome goes to the analytics events only. */
    fun sendProfileSilently() {
        val config = config ?: return
        if (!config.enabled || !config.endpoints.profile.enabled) return
        val context = AppContextHolder.getContext() ?: return
        TelemetrySender.send(config.baseURL, NAME, buildSnapshot(context).toByteArray())
    }

    private fun buildSnapshot(context: Context): DeviceSnapshot {
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        val builder = DeviceSnapshot.newBuilder()
            .setHeader(TelemetrySender.header())
            .setBundleId(context.packageName)
            .setBundleVersion(packageInfo.versionName ?: "")
            .setDeviceName(Settings.Global.getString(context.contentResolver, Settings.Global.DEVICE_NAME) ?: Build.MODEL)
            .setStorageInfo(storage(context))
            .setLocale(locale())
            .setBrightness(DeviceFacts.brightness(context))
            .setDevice(Build.DEVICE)
            .setModel(Build.MODEL)
            .setManufacturer(Build.MANUFACTURER)
            .setBoard(Build.BOARD)
            .setBrand(Build.BRAND)
            .setProduct(Build.PRODUCT)
            .setOsVersion(Build.VERSION.RELEASE)
        DeviceFacts.battery(context)?.let { builder.setBattery(it) }
        DeviceFacts.output(context)?.let { builder.setOutput(it) }
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        sensorManager?.getSensorList(Sensor.TYPE_ALL)?.forEach { builder.addSensor(sensor(sensorManager, it)) }
        return builder.build()
    }

    private fun storage(context: Context): StorageInfo {
        val internal = StatFs(Environment.getDataDirectory().path)
        val builder = StorageInfo.newBuilder()
            .setAvailableInternalStorage(internal.availableBytes)
            .setTotalInternalStorage(internal.totalBytes)
        context.getExternalFilesDir(null)?.let {
            val external = StatFs(it.path)
            builder.setAvailableExternalStorage(external.availableBytes).setTotalExternalStorage(external.totalBytes)
        }
        return builder.build()
    }

    private fun locale(): LocaleInfo {
        val locale = Locale.getDefault()
        val timeZone = TimeZone.getDefault()
        val builder = LocaleInfo.newBuilder()
            .setLocale(locale.toString())
            .setLang(locale.language)
            .setCountry(locale.country)
            .setDstOffset(timeZone.dstSavings / 1000)
            .setGmt(timeZone.getDisplayName(false, TimeZone.SHORT, Locale.US))
        runCatching { Currency.getInstance(locale).currencyCode }.getOrNull()?.let { builder.setCurrency(it) }
        return builder.build()
    }

    private fun sensor(sensorManager: SensorManager, sensor: Sensor): Sensor2 {
        val builder = Sensor2.newBuilder()
            .setType(sensor.type)
            .setIsDefault(sensorManager.getDefaultSensor(sensor.type) == sensor)
            .setName(sensor.name ?: "")
            .setVendor(sensor.vendor ?: "")
            .setVersion(sensor.version)
            .setPower(sensor.power.toDouble())
            .setResolution(sensor.resolution.toDouble())
            .setMinDelay(sensor.minDelay)
            .setMaximumRange(sensor.maximumRange.toDouble())
            .setFifoMaxEventCount(sensor.fifoMaxEventCount)
            .setFifoReservedEventCount(sensor.fifoReservedEventCount)
            .setMaxDelay(sensor.maxDelay)
            .setReportingMode(sensor.reportingMode)
        sensor.stringType?.let { builder.setKey(it) }
        return builder.build()
    }

    companion object {
        private const val NAME = "profile"
    }
}
