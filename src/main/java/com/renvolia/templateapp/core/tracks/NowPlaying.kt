/*
 * Gson model of one now-playing response from a station's track feed.
 */
package com.renvolia.templateapp.core.tracks

/**
 * The track on air, as the track feed gives it.
 */
class NowPlaying {
    var trackTitle: String? = null
    var trackArtist: String? = null
    var trackImageUrl: String? = null
}
