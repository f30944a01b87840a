/*
 * Starts the SDK once per process. The first call to initialize sets up the shared context holder
 * and its IPC client, resolves a player id from the passed settings or the app manifest, and hands
 * it to the database holder on the calling thread. The rest runs in a background coroutine: four
 * services are registered, an installation id is resolved the same way, and a remote config is
 * fetched for it. The registry is then told which modules that config lists, and the analytics
 * connectors it names become the shared listener, which receives the startup event. A missing or
 * empty id is reported to any listener already set and raised as an exception.
 */
package ad.sdk

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import context.AppContextHolder
import storage.DatabaseHolder
import ad.manager.ServiceRegistry
import ad.tracking.Tracker
import analytics.sink.AnalyticsListener
import app.analytics.AwsPinpointConnector
import app.datacollector.DataCollector
import app.interactivity.InteractivityManager
import app.ipc.ProcessIpcClient
import app.mercury.MercuryAnalyticsListener
import app.cylalix.plugin.BuildVersion
import app.cylalix.plugin.CylalixPlugin
import app.syrofen.SyroFenManager
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdswizzSDK {
    /**
     * Set by the first initialize call, so every later call returns at once and any settings
     * passed to it are ignored.
     */
    private var initialized : Boolean = false
    /**
     * Holds the installation id once the background step resolves it; it stays null until then,
     * and also if that step throws.
     */
    private var installationId : String? = null

    /**
     * A missing player id throws on the calling thread. A missing installation id throws inside
     * the coroutine, where the handler logs it and the caller is not told.
     */
    fun initialize(context: Context, config: SdkSettings?) {
        if (initialized) {
            return
        }

        initialized = true

        // Context is initialized right away
        AppContextHolder.init(context)
        // The IPC client keeps the holder's foreground flag up to date
        AppContextHolder.ipcClient = ProcessIpcClient(context.applicationContext).also { it.start() }

        var playerId = config?.playerId
        // Settings win only when they hold a non-empty value; null or empty falls back to the
        // manifest meta-data, e.g. a playerId of "" with manifest value "p1" resolves to "p1".
        if (playerId.isNullOrEmpty()) {
            val appInfo = context.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // Get user-specified playerId if left null
            playerId = appInfo.metaData?.getString("com.adswizz.core.playerId")
            if (playerId == null) {
                reportMissingPlayerId()
                throw Exception(
                    "playerId is null. You should set it in your manifest or pass it using AdswizzSDK initialize method." +
                            " Template for manifest: <meta-data android:name=\"com.adswizz.core.playerId\" android:value=\"YOUR_PLAYER_ID\" />." +
                            " The playerId should be obtained from a Northwind Engineer or PIM."
                )
            } else if (playerId.isEmpty()) {
                reportMissingPlayerId()
                throw Exception(
                    "playerId is empty. You should set its value in your manifest or using AdswizzSDK initialize method." +
                            " Template for manifest: <meta-data android:name=\"com.adswizz.core.playerId\" android:value=\"YOUR_PLAYER_ID\" />." +
                            " The playerId should be obtained from a Northwind Enginner or PIM."
                )
            }
        }

        // Hand the resolved playerId to the database holder
        DatabaseHolder.initialize(context, playerId)

        // Continue initializing the SDK in a non-blocking way; a failure there is logged
        CoroutineScope(Dispatchers.IO).launch(CoroutineExceptionHandler { _, e -> Log.e("AdswizzSDK", e.message, e) }) {

            // Register interactivity manager
            ServiceRegistry.register(InteractivityManager)

            // Register data collector
            ServiceRegistry.register(DataCollector.INSTANCE)

            // Register Cylalix plugin
            ServiceRegistry.register(CylalixPlugin.instance)

            // Register Tracker
            ServiceRegistry.register(Tracker.instance)

            // This local shadows the object field of the same name, which is why the field is
            // written through the object name further down.
            var installationId = config?.installationId
            // Get user-specified installationId if left null
            if (installationId.isNullOrEmpty()) {
                val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                installationId = appInfo.metaData?.getString("com.adswizz.core.installationId")
                if (installationId == null) {
                    reportMissingInstallationId()
                    // Thrown inside the coroutine, so the exception handler logs it; services
                    // registered above stay registered, and no config fetch or start event
                    // follows.
                    throw Exception(
                        "installationId is null. You should set it in your manifest or pass it using AdswizzSDK initialize method." +
                                " Template for manifest: <meta-data android:name=\"com.adswizz.core.installationId\" android:value=\"YOUR_INSTALLATION_ID\" />." +
                                " The installationId should be obtained from a Northwind Engineer or PIM."
                    )
                } else if (installationId.isEmpty()) {
                    reportMissingInstallationId()
                    throw Exception(
                        "installationId is empty. You should set its value in your manifest or pass it using AdswizzSDK initialize method." +
                                " Template for manifest: <meta-data android:name=\"com.adswizz.core.installationId\" android:value=\"YOUR_INSTALLATION_ID\" />." +
                                " The installationId should be obtained from a Northwind Engineer or PIM."
                    )
                }
            }
            AdswizzSDK.installationId = installationId

            // Analytics is optional; the event waits for the listeners that the config sets up
            // and is skipped when none is set then.
            val startEvent = AnalyticsEvent(
                    id = "sdk-initialize",
                    category = "LIFECYCLE",
                    level = AnalyticsLevels.AnalyticsSeverity.INFO,
                    params = mapOf("installationId" to installationId)
            )

            // Load config for the given installation id, then notify the registry

            SyroFenManager.fetchConfig(installationId) { result ->
                if (!result) {
                    // A failed fetch only logs, and execution continues with whatever getConfig
                    // returns.
                    Log.w("AdswizzSDK", "Unable to get the zc config file for the installationId \"$installationId\". The default values will be used.")
                }
                // Runs on both outcomes of the fetch, so registered services hear about the
                // modules either way.
                ServiceRegistry.notifyConfigLoaded(SyroFenManager.getConfig().getModules())

                // Analytics events go to the connectors the config names
                val analytics = SyroFenManager.getConfig().analytics
                // Each connector is built only when its key is in the config's connector map, and
                // listOfNotNull drops the absent ones; a config naming only "mercury" gives a
                // one-element list.
                val connectors = listOfNotNull(
                    analytics.connectors["pinpoint"]?.let { AwsPinpointConnector(analytics) },
                    analytics.connectors["mercury"]?.let { MercuryAnalyticsListener.create(context.applicationContext, it) }
                )
                // With no connector, any listener set earlier is kept, and the start event goes to
                // it or is dropped when there is none.
                if (connectors.isNotEmpty()) {
                    // The combined listener passes each event to every connector in list order.
                    AppContextHolder.analyticsListener = AnalyticsListener { event -> connectors.forEach { it.trackEvent(event) } }
                }
                AppContextHolder.analyticsListener?.trackEvent(startEvent)
            }
        }
    }

    init {
        // Reads the build version when the object is first loaded
        val version = BuildVersion.instance.version
    }

    /**
     * Sends an ERROR event with empty params, but only if an analytics listener is already set;
     * otherwise nothing is recorded before the exception.
     */
    private fun reportMissingPlayerId() {
        AppContextHolder.analyticsListener?.trackEvent(AnalyticsEvent(
            id = "missing-playerId",
            category = "INTEGRATION",
            level = AnalyticsLevels.AnalyticsSeverity.ERROR,
            params = mutableMapOf()
        ))

    }

    /**
     * Same as the player-id report, called from the background coroutine.
     */
    private fun reportMissingInstallationId() {
        AppContextHolder.analyticsListener?.trackEvent(AnalyticsEvent(
            id = "missing-installationId",
            category = "INTEGRATION",
            level = AnalyticsLevels.AnalyticsSeverity.ERROR,
            params = mutableMapOf()
        ))
    }
}
