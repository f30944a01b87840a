package app.cast.ui

import colors.color
import com.renvolia.framework.cast.v3.view.mediarouter.ThemeableMediaRouteButton

/**
 * A null color leaves the current icon color unchanged.
 */
fun ThemeableMediaRouteButton.applyIconColor(iconColor: String?) {
    iconColor?.let {
        setIconColor(iconColor.color())
    }
}
