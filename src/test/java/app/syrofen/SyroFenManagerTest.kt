/*
 * Tests SyroFenManager fetching its config and ServiceRegistry handing module sections out. The
 * first fetch meets a 404, reports false and leaves the same config object in place. The second
 * fetch parses the JSON, reports true and exposes the analytics level and connector settings.
 * Registered modules then receive their section converted to their configClass, or their default
 * config when the JSON has no section for their id.
 */
package app.syrofen

import ad.manager.AdModule
import ad.manager.AdModuleConfig
import ad.manager.ServiceRegistry
import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SyroFenManagerTest {

    private class Config(val maxItems: Int) : AdModuleConfig

    /**
     * The default id matches the module key in the served JSON.
     */
    private class Module(override val moduleId: String = "dataCollector") : AdModule {
        override val configClass = Config::class
        var config: Config? = null
        /**
         * A plain cast, so the raw config handed over must already be a Config built from
         * configClass.
         */
        override fun parseConfig(rawConfig: Any) = rawConfig as Config
        override fun createDefaultConfig() = Config(0)
        override fun initialize(adConfig: AdModuleConfig, callback: (() -> Unit)?) {
            config = adConfig as Config
        }
    }

    @Test
    fun fetchedConfigGivesEachModuleItsSectionAsItsConfigClass() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setResponseCode(404))
        server.enqueue(MockResponse().setBody(
            """{"modules": {"dataCollector": {"maxItems": 7}},
               "analytics": {"level": "error", "connectors": {"pinpoint": {"batchSize": 5, "delay": 2.5}}}}"""
        ))
        server.start()
        SyroFenManager.endpoint = server.url("/zc").toString()
        val results = mutableListOf<Boolean>()

        val before = SyroFenManager.getConfig()
        // The assertions right after each call rely on the fetch and its callback finishing before
        // fetchConfig returns.
        SyroFenManager.fetchConfig("install-1") { results.add(it) }
        assertSame(before, SyroFenManager.getConfig())
        SyroFenManager.fetchConfig("install-1") { results.add(it) }

        assertEquals(listOf(false, true), results)
        // The path is the endpoint path followed by the installation id; this is the first
        // request, the one answered with 404.
        assertEquals("/zc/install-1", server.takeRequest().path)
        val analytics = SyroFenManager.getConfig().analytics
        assertEquals(AnalyticsSeverity.ERROR, analytics.level)
        assertEquals(5, analytics.connectors["pinpoint"]!!.batchSize)
        assertEquals(2.5, analytics.connectors["pinpoint"]!!.delay, 0.0)

        val module = Module()
        val unconfigured = Module("unconfigured")
        ServiceRegistry.register(module)
        ServiceRegistry.register(unconfigured)
        ServiceRegistry.notifyConfigLoaded(SyroFenManager.getConfig().getModules())
        assertEquals(7, module.config!!.maxItems)
        // A module without a section gets its default config
        assertEquals(0, unconfigured.config!!.maxItems)
        server.shutdown()
    }
}
