package playback

interface PlayerCallback {
    fun onPlayerPrepared(player: Player<*>)
    /**
     * oldState is a Player, not a PlaybackState.
     */
    fun onPlayerChanged(player: Player<*>, oldState: Player<*>, importantChange: Boolean)
    fun onPlayerReleased(player: Player<*>)
}
