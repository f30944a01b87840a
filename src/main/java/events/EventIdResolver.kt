package events

/**
 * Turns an event key into its numeric id.
 */
interface EventIdResolver {
    fun resolveId(key: String): Int
}
