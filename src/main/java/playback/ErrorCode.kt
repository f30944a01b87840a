package playback

/**
 * Error kinds with a fixed numeric value, read through value rather than the ordinal.
 */
enum class ErrorCode(val value: Int) {
    CONNECTION_ERROR(1),
    PLAYBACK_ERROR(2)
}
