package playback

/** Settings of a playback session. */
open class PlaybackSettings
