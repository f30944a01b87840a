package analytics.sink

/**
 * Custom params the host attaches to an ad request; the analytics lifecycle carries them.
 */
data class CustomData(val params: Map<String, Any> = emptyMap())
