/*
 * Resolves a station icon id through drawableId; it gives null when no drawable matches.
 */
package icons

/**
 * The station's own icon, drawable "station_<station>".
 */
class StationIconResolver(private val station: String) {
    fun resolve(): Int? = drawableId("station_$station")
}
