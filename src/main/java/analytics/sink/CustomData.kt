package analytics.sink

/**
 * Custom params the host attaches to an ad request. The analytics lifecycle carries them, and
 * events send them as their custom params.
 */
data class CustomData(val params: Map<String, Any> = emptyMap()) : Map<String, Any> by params
