/*
 * Wraps a colour int; the string form is parsed through ColorParser.
 */
package theme

import colors.ColorParser

/** A colour of the station's theme. */
class ThemeColor(val color: Int) {
    constructor(color: String) : this(ColorParser.parseColor(color))
}
