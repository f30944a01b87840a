/*
 * Sends device status reports from the main looper. start posts the poll runnable once. Each run
 * builds a DeviceStatus from device facts and the drained activity data, hands it to
 * TelemetrySender, then reposts itself after the configured interval. The started flag is the only
 * state, and it makes repeated start calls harmless.
 */
package profile

import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import app.datacollector.DataCollector
import app.proto.ActivityEvent
import app.proto.DeviceStatus
import context.AppContextHolder
import datacollector.profile.DeviceFacts
import datacollector.profile.TelemetrySender

/**
 * Polling: sends a DeviceStatus to the polling endpoint at once and then every polling interval,
 * with the motion activities buffered since the last send.
 */
class CollectorScheduler {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by the first start that finds polling enabled; later start calls post nothing, so only
     * one poll chain runs.
     */
    private var started = false

    private val poll = object : Runnable {
        override fun run() {
            // The config is read on every run, so a changed interval applies from the next wait.
            val polling = DataCollector.INSTANCE.getConfig().endpoints.polling
            sendStatus()
            // interval is in seconds: 30 becomes 30000 ms. The repost follows the send even when
            // sendStatus returned early.
            handler.postDelayed(this, (polling.interval * 1000).toLong())
        }
    }

    /** completion runs once the polling is set up (or left off by the config). */
    fun start(completion: (() -> Unit)?) {
        val config = DataCollector.INSTANCE.getConfig()
        // A disabled config leaves started false, so a later start can still begin polling.
        if (!started && config.enabled && config.endpoints.polling.enabled) {
            started = true
            handler.post(poll)
        }
        // Runs whether or not polling began.
        completion?.invoke()
    }

    private fun sendStatus() {
        val config = DataCollector.INSTANCE.getConfig()
        // Without a context nothing is sent this round; the next run tries again.
        val context = AppContextHolder.getContext() ?: return
        TelemetrySender.send(config.baseURL, NAME, buildStatus(context).toByteArray(), config.endpoints.polling.timeout)
    }

    private fun buildStatus(context: Context): DeviceStatus {
        val builder = DeviceStatus.newBuilder()
            .setHeaderFields(TelemetrySender.header())
            .setBrightness(DeviceFacts.brightness(context))
            .setUiMode(context.resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK)
        // Battery and output are added only when known; otherwise the fields stay unset.
        DeviceFacts.battery(context)?.let { builder.setBattery(it) }
        DeviceFacts.output(context)?.let { builder.setOutput(it) }
        DataCollector.INSTANCE.getActivityTracker()?.takeActivityData()?.forEach {
            builder.addActivityData(
                ActivityEvent.newBuilder()
                    .setEpoch(it.timestamp)
                    .setActivities(it.activities)
                    .setTransitionType(it.transitionType)
                    .build()
            )
        }
        return builder.build()
    }

    companion object {
        private const val NAME = "polling"
    }
}
