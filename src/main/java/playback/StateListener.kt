package playback

/**
 * Receives player events; PlaybackManager implements it and also passes the events on to other
 * listeners.
 */
interface StateListener {
    fun playerEventReceived(event: PlayerEvent)
}
