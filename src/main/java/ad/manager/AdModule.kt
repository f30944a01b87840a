/*
 * ServiceRegistry calls parseConfig, or createDefaultConfig when there is no section, then
 * initialize with a null callback.
 */
package ad.manager

import kotlin.reflect.KClass

/**
 * An SDK module. It is registered with ServiceRegistry and initialized once the remote config has
 * loaded.
 */
interface AdModule {

    /** Key of the module's section in the remote config. */
    val moduleId: String

    val configClass: KClass<out AdModuleConfig>

    fun parseConfig(rawConfig: Any): AdModuleConfig

    fun createDefaultConfig(): AdModuleConfig

    fun initialize(adConfig: AdModuleConfig, callback: (() -> Unit)?)
}
