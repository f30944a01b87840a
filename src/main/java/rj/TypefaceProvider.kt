/*
 * Caches typefaces per asset path; the lock keeps lookup and load together.
 */
package rj

import android.graphics.Typeface
import context.AppContextHolder

/**
 * Typefaces from the app's assets by path (e.g. "fonts/Title.ttf"), each loaded once.
 */
object TypefaceProvider {

    private val typefaces = HashMap<String, Typeface?>()

    /** Null when there is no such font, or before AppContextHolder.init. */
    @Synchronized
    fun getTypeface(path: String): Typeface? = typefaces.getOrPut(path) {
        // getOrPut treats a stored null as absent, so a failed load (missing asset, or no context
        // yet) is tried again on the next call.
        try {
            AppContextHolder.context.get()?.let { Typeface.createFromAsset(it.assets, path) }
        } catch (e: RuntimeException) {
            null
        }
    }
}
