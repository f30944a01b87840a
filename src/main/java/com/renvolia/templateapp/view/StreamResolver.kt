package com.renvolia.templateapp.view

import com.renvolia.templateapp.core.PlayerProviderResolver
import com.renvolia.templateapp.core.startup.Startup
import playback.PlayerListener

/**
 * Plays a station's HQ stream, with its LQ stream second.
 */
object StreamResolver : PlayerProviderResolver {

    private class Stream(override val mediaUrl: String) : PlayerListener {
        override val mimeType: String? = null
        override fun shouldPersistPlaybackPosition() = false
    }

    override fun primary(station: Startup.Station): PlayerListener? = station.HQStream?.let { Stream(it) }

    override fun secondary(station: Startup.Station): PlayerListener? = station.LQStream?.let { Stream(it) }
}
