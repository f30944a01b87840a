package playback

interface PlayerCallback {
    fun onPlayerPrepared(player: Player<*>)
    /**
     * oldPlayer is the player that was current before player.
     */
    fun onPlayerChanged(player: Player<*>, oldPlayer: Player<*>, importantChange: Boolean)
    fun onPlayerReleased(player: Player<*>)
}
