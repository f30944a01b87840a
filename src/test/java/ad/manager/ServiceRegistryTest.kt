package ad.manager

import org.junit.Assert.assertEquals
import org.junit.Test

class ServiceRegistryTest {

    private data class Config(val value: String) : AdModuleConfig

    private class Module(override val moduleId: String) : AdModule {
        override val configClass = Config::class
        val initializedWith = mutableListOf<AdModuleConfig>()
        override fun parseConfig(rawConfig: Any) = Config("parsed $rawConfig")
        override fun createDefaultConfig() = Config("default")
        override fun initialize(adConfig: AdModuleConfig, callback: (() -> Unit)?) {
            initializedWith.add(adConfig)
        }
    }

    @Test
    fun modulesGetTheirSectionOrTheDefault() {
        val configured = Module("configured")
        val unconfigured = Module("unconfigured")
        ServiceRegistry.register(configured)
        ServiceRegistry.register(configured)
        ServiceRegistry.register(unconfigured)

        ServiceRegistry.notifyConfigLoaded(mapOf("configured" to "section"))

        assertEquals(listOf(Config("parsed section")), configured.initializedWith)
        assertEquals(listOf(Config("default")), unconfigured.initializedWith)
    }
}
