/*
 * Sends user-activity signals to the comScore Analytics library. setConfig stores the settings and
 * starts Analytics, and only a non-empty publisher id lets that finish. Until it does, activity
 * notifications and the persistent flag are skipped. trackEvent maps each event type to an
 * inactive or active notification, using the built-in stream and podcast start and stop events
 * plus the two configured lists.
 */
package comscore

import android.content.Context
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import java.util.HashMap
import logging.Logger
import tracking.Tracker
import tracking.TrackingEvent

class ComScoreTracker : Tracker<ComScoreConfig>() {
    private var initialized: Boolean = false
    /**
     * Starts as the shared default, whose empty publisher id would make initAnalytics return
     * early.
     */
    private var config: ComScoreConfig = ComScoreConfig.getDefault()

    /**
     * ContextHolder.init must have run first, or reading its lateinit reference throws; the result
     * is null once the context has been collected.
     */
    private fun getContext(): Context? {
        return ContextHolder.context.get()
    }

    private fun initAnalytics(config: ComScoreConfig) {
        Logger.debug(this, "init")
        // Returning here leaves initialized false, so every later notification and
        // setPersistentFlag do nothing.
        if (config.publisherId.isEmpty()) {
            Logger.error(this, "Error initialising ComScore, publisherId cannot be empty")
            return
        }
        val publisherConfig: PublisherConfiguration =
            PublisherConfiguration.Builder().publisherId(config.publisherId).build()
        Analytics.getConfiguration().addClient(publisherConfig)
        if (config.debugLogging) {
            Analytics.setLogLevel(30004)
        }
        Analytics.start(getContext())
        if (config.validationMode) {
            Analytics.getConfiguration().enableImplementationValidationMode()
        }
        Analytics.getConfiguration().setUsagePropertiesAutoUpdateMode(20501)
        // Reached only after every step above has run.
        this.initialized = true
    }

    private fun notifyActive() {
        if (!this.initialized) {
            return
        }
        Analytics.notifyUxActive()
    }

    private fun notifyInactive() {
        if (!this.initialized) {
            return
        }
        Analytics.notifyUxInactive()
    }

    override fun trackEvent(
        eventName: String,
        eventType: TrackingEvent.EventType,
        values: HashMap<TrackingEvent.Param, String>,
        mappedParams: HashMap<String, String>
    ) {
        // Stop events and uxInActiveEvents call notifyInactive; start events and uxActiveEvents
        // call notifyActive; everything else is ignored.
        if (eventType != TrackingEvent.CommonEvent.STREAM_STOP && eventType != TrackingEvent.CommonEvent.PODCAST_STOP && !this.config.uxInActiveEvents.contains(
                eventType
            )
        ) {
            // Reached only when the event is neither a stop event nor in uxInActiveEvents, so an
            // event type listed in both configured lists is treated as inactive.
            if (eventType == TrackingEvent.CommonEvent.STREAM_START || eventType == TrackingEvent.CommonEvent.PODCAST_START || this.config.uxActiveEvents.contains(
                    eventType
                )
            ) {
                notifyActive()
            }
        } else {
            notifyInactive()
        }
    }

    /**
     * Each call repeats the whole initialisation, including adding another publisher client.
     */
    override fun setConfig(config: ComScoreConfig) {
        this.config = config
        initAnalytics(config)
    }

    /**
     * Sets a persistent label, but only after initialisation has succeeded.
     */
    fun setPersistentFlag() {
        if (!this.initialized) {
            return
        }
        Analytics.getConfiguration().setPersistentLabel("cs_ucfr", "1")
    }

    override fun getName(): String {
        return "comScore"
    }
}
