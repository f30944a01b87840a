/*
 * The shared instance is registered as the "tracking" module. Each initialize replaces the tracker
 * list with the trackers the config enables, and trackEvent fans each event out to them. The
 * trackers are built only when an application context is available.
 */
package ad.tracking

import ad.manager.AdModule
import ad.manager.AdModuleConfig
import adobe.AdobeConfig
import adobe.AdobeContextHolder
import adobe.AdobeTracker
import comscore.ComScoreConfig
import comscore.ComScoreTracker
import comscore.ContextHolder
import context.AppContextHolder
import tracking.TrackingEvent
import java.util.HashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The tracking module: the comScore and Adobe trackers named in the module's section of the
 * remote config, set up with their settings; each tracked event goes to all of them.
 */
class Tracker private constructor() : AdModule {

    /** The trackers' settings; a null setting leaves that tracker out. */
    class TrackingConfig(val comScore: ComScoreConfig? = null, val adobe: AdobeConfig? = null) : AdModuleConfig

    private val trackers = CopyOnWriteArrayList<tracking.Tracker<*>>()

    /**
     * ServiceRegistry finds this module's section by this key, so it must match the remote config.
     */
    override val moduleId: String = "tracking"

    override val configClass = TrackingConfig::class

    /** The Adobe section names no settings: it turns on the one shared Adobe config. */
    override fun parseConfig(rawConfig: Any): AdModuleConfig {
        // A raw value that is not a TrackingConfig, such as a plain map, gives the default config
        // with no trackers.
        val config = rawConfig as? TrackingConfig ?: return createDefaultConfig()
        return TrackingConfig(config.comScore, config.adobe?.let { AdobeConfig.instance })
    }

    override fun createDefaultConfig(): AdModuleConfig = TrackingConfig()

    override fun initialize(adConfig: AdModuleConfig, callback: (() -> Unit)?) {
        val config = adConfig as TrackingConfig
        val context = AppContextHolder.getContext()
        // Clearing first means a repeated initialize replaces the trackers instead of duplicating
        // them. An event tracked between the clear and the adds reaches no tracker.
        trackers.clear()
        // Without a context no tracker is built, but the callback below still runs.
        if (context != null) {
            config.comScore?.let {
                // Each vendor's context holder is set before its tracker is created.
                ContextHolder.init(context)
                trackers.add(ComScoreTracker().apply { setConfig(it) })
            }
            config.adobe?.let {
                AdobeContextHolder.init(context)
                trackers.add(AdobeTracker().apply { setConfig(it) })
            }
        }
        callback?.invoke()
    }

    fun trackEvent(
        eventName: String,
        eventType: TrackingEvent.EventType,
        values: HashMap<TrackingEvent.Param, String>,
        mappedParams: HashMap<String, String>
    ) {
        // Events reach the trackers in the order they were added: comScore before Adobe when both
        // are on.
        trackers.forEach { it.trackEvent(eventName, eventType, values, mappedParams) }
    }

    companion object {
        @JvmStatic
        val instance = Tracker()
    }
}
