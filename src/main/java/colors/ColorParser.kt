/*
 * Color.parseColor throws IllegalArgumentException for text it cannot read, such as "#12345".
 */
package colors

import android.graphics.Color

/**
 * Reads the feeds' colours: "#RRGGBB" or "#AARRGGBB", the '#' may be left out.
 */
object ColorParser {
    fun parseColor(color: String): Int =
        Color.parseColor(if (color.startsWith("#")) color else "#$color")
}
