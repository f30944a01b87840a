/*
 * Keeps one startPlayback call's arguments so setSource can later play them.
 */
package app.seldabex

import playback.MediaService
import playback.MediaSource
import playback.PlayerListener

data class PendingPlayRequest(
    val bearer: PlayerListener,
    val source: MediaSource,
    val service: MediaService,
    val startPosition: Long
) //data class
