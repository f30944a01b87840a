package player

/** The source type under the player package. */
typealias SourceType = playback.SourceType
