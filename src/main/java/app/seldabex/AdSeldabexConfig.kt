/*
 * Holds the settings an AdSeldabexPlayer reads: ids passed to SDK setup, the wrapped player it
 * forwards to, the container supplying context and app state, and extra data and consent appended
 * to creative URLs. The first three arguments go to PlayerConfig, and the companion exposes a
 * shared disabled default.
 */
package app.seldabex

import consent.ConsentInfo
import host.AdContainer
import playback.BasePlayer
import playback.PlayerConfig
import playback.PlayerListener

class AdSeldabexConfig(
    enabled: Boolean = true,
    initMs: Long = 1000,
    maxRetryCount: Int = 3,
    val installationId: String,
    val playerId: String,
    val player: BasePlayer<out PlayerConfig, PlayerListener>?,
    val container: AdContainer?,
    val extraData: String? = null,
    val consent: ConsentInfo?
    ) : PlayerConfig(enabled, initMs, maxRetryCount) {

    companion object {
        /**
         * Disabled, with no retries and blank ids; an empty playerId makes AdSeldabexPlayer refuse
         * startPlayback.
         */
        private var DEFAULT_CONFIG: AdSeldabexConfig =AdSeldabexConfig (
            enabled = false,
            initMs = 0L,
            maxRetryCount = 0,
            installationId = "",
            playerId = "",
            player = null,
            container = null,
            consent = null
            )

        val default: AdSeldabexConfig get() = DEFAULT_CONFIG
    }

}
