package playback

/**
 * What a PlayerFactory gives: the player for the bearer it was given.
 */
class PlaybackResult(val player: Player<in PlayerListener>)
