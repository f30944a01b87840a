/*
 * Exposes a nullable view and destroy, the only method for releasing an ad.
 */
package wg

import android.view.View

/**
 * An ad made by a provider; a banner has a view to show, an interstitial none.
 */
interface Ad {
    val view: View?

    fun destroy()
}
