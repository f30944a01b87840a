/*
 * Exposes one view id as a property for code outside R.
 */
package res

import com.renvolia.templateapp.R

object ViewIds {
    val liveIndicatorImage = R.id.live_indicator_image
}
