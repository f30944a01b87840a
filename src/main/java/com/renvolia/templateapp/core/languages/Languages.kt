/*
 * Gson model of the languages feed; the properties in Strings are named after the JSON keys, so
 * they keep their underscores.
 */
package com.renvolia.templateapp.core.languages

/**
 * The languages feed: the app's strings for each language code.
 */
class Languages {
    var languages: List<Language>? = null

    class Language {
        var code: String? = null
        var strings: Strings? = null

        class Strings {
            var menu_other_stations: String? = null
            var share_track_text: String? = null
        }
    }
}
