/*
 * Mutable record of the last show time and the shown Long ids.
 */
package app.adverts

class PlaybackLog {
    var lastShownMillis: Long? = null
    var shownIds: ArrayList<Long>? = null

    fun recordEvent(s: String?) {
        // Does nothing.
    }
}
