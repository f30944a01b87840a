package playback

/** The network bearer under the name the stream player uses. */
typealias HttpBearer = PlayerListener
