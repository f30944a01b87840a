/*
 * Implements PlayerProviderResolver for PlayerCore. primary and secondary wrap the station's HQ
 * and LQ URLs in Stream after located has filled any location placeholders. A station without one
 * of the streams gets null for that slot. Stream declares no mime type and never persists the
 * playback position.
 */
package com.renvolia.templateapp.view

import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.PlayerProviderResolver
import com.renvolia.templateapp.core.startup.Startup
import datacollector.profile.LocationTracker
import playback.PlayerListener

/**
 * Plays a station's HQ stream, with its LQ stream second; a location stream carries the device's
 * location.
 */
object StreamResolver : PlayerProviderResolver {

    private class Stream(override val mediaUrl: String) : PlayerListener {
        override val mimeType: String? = null
        override fun shouldPersistPlaybackPosition() = false
    }

    override fun primary(station: Startup.Station): PlayerListener? = station.HQStream?.let { Stream(located(it)) }

    override fun secondary(station: Startup.Station): PlayerListener? = station.LQStream?.let { Stream(located(it)) }

    /**
     * Fills a location stream's #LAT# and #LON# (see PlayerCore.hasLocationStreams) with the
     * device's last known location, or with nothing where the app has none.
     */
    private fun located(url: String): String {
        // URLs with neither placeholder are returned untouched, so the location is only looked up
        // for location streams.
        if (!url.contains("#LAT#") && !url.contains("#LON#")) return url
        val location = PlayerCore.getContext()?.let { LocationTracker.lastLocation(it) }
        // toPlainString avoids exponent notation: a latitude of 1.0E-5 becomes 0.000010. Both
        // placeholders are replaced whichever is present, and a missing context or location leaves
        // them empty.
        return url.replace("#LAT#", location?.latitude?.toBigDecimal()?.toPlainString() ?: "")
            .replace("#LON#", location?.longitude?.toBigDecimal()?.toPlainString() ?: "")
    }
}
