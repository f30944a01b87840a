/*
 * Exposes a drawable resource id as a property for code outside R.
 */
package res

import com.renvolia.templateapp.R

object DrawableIds {
    val liveIndicatorAnimation = R.drawable.live_indicator_animation
}
