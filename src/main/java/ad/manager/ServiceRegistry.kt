/*
 * Keeps the registered modules in registration order. On notifyConfigLoaded it walks them in that
 * order, turning each module's section into a config and initializing the module. Both entry
 * points are synchronized on the object, so a registration never interleaves with a walk.
 */
package ad.manager

import com.squareup.moshi.FromJson
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.json.JSONObject
import tracking.TrackingEvent

/**
 * The SDK modules. Each registered module is initialized when the remote config has loaded.
 */
object ServiceRegistry {

    private val modules = mutableListOf<AdModule>()

    /** Reads a module's JSON section into its config class; fields the section lacks keep their defaults. */
    private val moshi = Moshi.Builder()
        .add(object {
            // Event types are read by constant name through CommonEvent.valueOf. An unknown name
            // makes parsing throw, which stops the loop for all later modules.
            @FromJson fun eventType(name: String): TrackingEvent.EventType = TrackingEvent.CommonEvent.valueOf(name)
            @ToJson fun eventName(eventType: TrackingEvent.EventType) = eventType.toString()
        })
        .add(KotlinJsonAdapterFactory())
        .build()

    /** A module registered twice is kept once. */
    @JvmStatic
    @Synchronized
    fun register(module: AdModule) {
        if (module !in modules) {
            modules.add(module)
        }
    }

    /**
     * Initializes every registered module with its section of the loaded config, keyed by module
     * id and read into the module's config class; a module without a section gets its default
     * config.
     */
    @JvmStatic
    @Synchronized
    fun notifyConfigLoaded(moduleConfigs: Map<String, Any>) {
        // An exception in one module's parsing or initialize ends the loop, so the modules after
        // it stay uninitialized.
        modules.forEach { module ->
            val section = moduleConfigs[module.moduleId]
            // A JSONObject section is re-serialized and read by Moshi into the module's
            // configClass. Any other value, such as a map, goes to parseConfig unchanged.
            val rawConfig = if (section is JSONObject) moshi.adapter(module.configClass.java).fromJson(section.toString()) else section
            // A module id absent from moduleConfigs gives a null section and so the default
            // config.
            val config = if (rawConfig != null) module.parseConfig(rawConfig) else module.createDefaultConfig()
            // The callback is always null here, so initialize cannot rely on it.
            module.initialize(config, null)
        }
    }
}
