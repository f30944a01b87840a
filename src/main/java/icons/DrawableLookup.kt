/*
 * Maps a name to a drawable id through the app context held by AppContextHolder.
 */
package icons

import context.AppContextHolder

/**
 * The id of the app drawable with the given name (lower case, other characters than letters and
 * digits as '_'), or null when there is none.
 */
internal fun drawableId(name: String): Int? {
    // Also gives null when no context is held.
    val context = AppContextHolder.context.get() ?: return null
    // For example, "Hero-Main" becomes "hero_main".
    val resourceName = name.lowercase().replace(Regex("[^a-z0-9_]"), "_")
    // getIdentifier returns 0 when nothing matches, and takeIf turns that into null.
    return context.resources.getIdentifier(resourceName, "drawable", context.packageName)
        .takeIf { it != 0 }
}
