package app.player2

/** Configuration for embedded video playback. */
abstract class VideoPlayerConfig(
    enabled: Boolean,
    timeoutMs: Long,
    retries: Int
) {
    /**
     * Holds shared members that callers can reach without an instance.
     */
    companion object {

    }
}
