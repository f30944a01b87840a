/*
 * Chooses a station's primary and secondary player; either may be null when none applies.
 */
package com.renvolia.templateapp.core

import com.renvolia.templateapp.core.startup.Startup
import playback.PlayerListener

/**
 * Picks the primary and secondary player of a station.
 */
interface PlayerProviderResolver {
    fun primary(station: Startup.Station): PlayerListener?
    fun secondary(station: Startup.Station): PlayerListener?
}
