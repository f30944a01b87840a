/*
 * Adapts the BasePlayer interface onto an AdSeldabexPlayer, so playback state, listeners and ad
 * logic all live in that player and this class adds none of its own.
 */
package app.seldabex

import playback.BasePlayer
import playback.MediaService
import playback.MediaSource
import playback.PlayerEvent
import playback.PlayerListener
import playback.StateListener

/**
 * BasePlayer facade that delegates every call to one AdSeldabexPlayer built from the constructor
 * config.
 */
class AdSeldabexPlayback(
    config: AdSeldabexConfig
) : BasePlayer<AdSeldabexConfig, PlayerListener>() {
    /**
     * Mirrors the player's config; setConfig updates both together.
     */
    private var config: AdSeldabexConfig = config
    private val player = AdSeldabexPlayer(config)

    /**
     * updateConfig re-runs SDK setup in the player, so every call registers with the new config's
     * player again and replaces the companion ad manager.
     */
    override fun setConfig(config: AdSeldabexConfig) {
        this.config = config
        this.player.updateConfig(this.config)
    }

    override fun isPlaying(): Boolean
        = this.player.isPlaying()

    override val playbackSpeed: Float
        get() = this.player.playbackSpeed
    override val startTimeMs: Long
        get() = this.player.startTimeMs
    override val durationMs: Long
        get() = this.player.durationMs
    override val positionMs: Long
        get() = this.player.positionMs
    override val bufferProgress: Int
        get() = this.player.getBufferProgress()

    override val bufferedDurationMs: Long
        get() = this.player.getBufferedDurationMs()
    override val playbackState: PlayerEvent.State
        get() = this.player.getPlaybackState()
    override val bearer: PlayerListener?
        get() = this.player.getBearer()

    override fun prepare() {
        this.player.prepare()
    }


    /**
     * Nothing plays yet: startPlayback parks the request and hands the bearer's URL to the
     * companion ad manager, and the wrapped player only starts when setSource runs.
     */
    override fun play(
        bearer: PlayerListener, source: MediaSource, service: MediaService,
        startPositionMS: Long
    ) {
        this.player.startPlayback(bearer, source, service, startPositionMS)
    }

    override fun pause() {
        this.player.pause()
    }


    override fun seekTo(position: Long) {
        this.player.seekTo(position)
    }

    /**
     * The listener is registered both on the wrapped player and in AdSeldabexPlayer's own list,
     * which also receives its decoded metadata events.
     */
    override fun addStateListener(listener: StateListener) {
        this.player.addPlayerListener(listener)
    }

    override fun removeStateListener(listener: StateListener) {
        this.player.removePlayerListener(listener)
    }

    /**
     * All listeners held by AdSeldabexPlayer are dropped before the wrapped player is released.
     */
    override fun release() {
        this.player.release()
    }

    override fun setMute(mute: Boolean) {
        this.player.setMuted(mute)
    }

    override fun getVolume(): Float
        = this.player.getVolume()


    /**
     * Stops the wrapped player; the parked and last play requests are left in place.
     */
    override fun stop() {
        this.player.stopPlayback()
    }


}
