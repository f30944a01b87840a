package ad.manager

/**
 * The SDK modules. Each registered module is initialized when the remote config has loaded.
 */
object ServiceRegistry {

    private val modules = mutableListOf<AdModule>()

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
     * id; a module without a section gets its default config.
     */
    @JvmStatic
    @Synchronized
    fun notifyConfigLoaded(moduleConfigs: Map<String, Any>) {
        modules.forEach { module ->
            val rawConfig = moduleConfigs[module.moduleId]
            val config = if (rawConfig != null) module.parseConfig(rawConfig) else module.createDefaultConfig()
            module.initialize(config, null)
        }
    }
}
