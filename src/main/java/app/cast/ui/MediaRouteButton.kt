package app.cast.ui

import colors.ColorParser
import com.renvolia.framework.cast.v3.view.mediarouter.ThemeableMediaRouteButton

/**
 * Applies a parsed color string to the icon; a null string leaves the icon unchanged.
 */
fun ThemeableMediaRouteButton.applyIconColor(iconColor: String?) {
    iconColor?.let {
        setIconColor(ColorParser.parseColor(iconColor))
    }
}
