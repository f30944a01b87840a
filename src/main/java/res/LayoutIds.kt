/*
 * Exposes three layout resource ids as properties for code outside R.
 */
package res

import com.renvolia.templateapp.R

object LayoutIds {
    val homeHeroOptionsHorizontal = R.layout.home_hero_options_horizontal
    val liveIndicator = R.layout.live_indicator
    val categoryRow = R.layout.category_row
}
