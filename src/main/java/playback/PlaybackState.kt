package playback

/** The playback state is the player event state. */
typealias PlaybackState = PlayerEvent.State
