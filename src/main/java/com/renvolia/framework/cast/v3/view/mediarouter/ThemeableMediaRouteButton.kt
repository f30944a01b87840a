/*
 * An image button for casting whose icon colour is set from code; setIconColor hands the colour to
 * ImageViewUtils.tint, which applies it to this button.
 */
package com.renvolia.framework.cast.v3.view.mediarouter

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import widgets.ImageViewUtils

/**
 * The cast button, whose icon takes the theme's colour.
 */
class ThemeableMediaRouteButton(context: Context, attrs: AttributeSet?) : AppCompatImageButton(context, attrs) {

    fun setIconColor(color: Int) {
        ImageViewUtils.tint(this, color)
    }
}
