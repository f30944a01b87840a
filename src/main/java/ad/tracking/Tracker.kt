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
import org.json.JSONArray
import org.json.JSONObject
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

    override val moduleId: String = "tracking"

    override val configClass = TrackingConfig::class

    override fun parseConfig(rawConfig: Any): AdModuleConfig {
        val json = rawConfig as? JSONObject ?: return createDefaultConfig()
        val comScore = json.optJSONObject("comScore")?.let {
            ComScoreConfig(
                it.optString("publisherId"),
                eventTypes(it.optJSONArray("uxActiveEvents")),
                eventTypes(it.optJSONArray("uxInActiveEvents")),
                it.optBoolean("validationMode"),
                it.optBoolean("debugLogging")
            )
        }
        val adobe = if (json.has("adobe")) AdobeConfig.instance else null
        return TrackingConfig(comScore, adobe)
    }

    override fun createDefaultConfig(): AdModuleConfig = TrackingConfig()

    override fun initialize(adConfig: AdModuleConfig, callback: (() -> Unit)?) {
        val config = adConfig as TrackingConfig
        val context = AppContextHolder.getContext()
        trackers.clear()
        if (context != null) {
            config.comScore?.let {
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
        trackers.forEach { it.trackEvent(eventName, eventType, values, mappedParams) }
    }

    private fun eventTypes(names: JSONArray?): List<TrackingEvent.EventType> =
        (0 until (names?.length() ?: 0)).mapNotNull { i ->
            TrackingEvent.CommonEvent.values().firstOrNull { it.name == names!!.getString(i) }
        }

    companion object {
        @JvmStatic
        val instance = Tracker()
    }
}
