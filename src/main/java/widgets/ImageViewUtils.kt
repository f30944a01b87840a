/*
 * Tints every state of the image with one color, through the compat helper that also covers older
 * API levels.
 */
package widgets

import android.content.res.ColorStateList
import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

object ImageViewUtils {
    fun tint(imageView: ImageView, color: Int) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color))
    }
}
