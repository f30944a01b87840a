package drawables

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.graphics.drawable.DrawableCompat

object DrawableUtils {

    fun tint(drawable: Drawable?, color: Int) {
        drawable?.let { DrawableCompat.setTint(it.mutate(), color) }
    }

    /**
     * A gradient from start to end colour at angle degrees (0 = left to right, 90 = bottom to top),
     * keeping the drawable's bounds.
     */
    fun gradient(drawable: Drawable, startColor: Int, endColor: Int, angle: Float): Drawable? {
        val orientations = arrayOf(
            GradientDrawable.Orientation.LEFT_RIGHT, GradientDrawable.Orientation.BL_TR,
            GradientDrawable.Orientation.BOTTOM_TOP, GradientDrawable.Orientation.BR_TL,
            GradientDrawable.Orientation.RIGHT_LEFT, GradientDrawable.Orientation.TR_BL,
            GradientDrawable.Orientation.TOP_BOTTOM, GradientDrawable.Orientation.TL_BR
        )
        val step = Math.floorMod(Math.round(angle / 45f), 8)
        return GradientDrawable(orientations[step], intArrayOf(startColor, endColor)).apply {
            bounds = drawable.bounds
        }
    }
}
