/*
 * Defines the per-element callback that VastParser drives. It also provides a helper that cuts an
 * element's raw XML out of the flattened document, using the pull parser's column numbers.
 */
package parser

import java.io.IOException
import org.xmlpull.v1.XmlPullParserException

/**
 * One parser per element. [VastParser.parseChild] creates it by its no-arg constructor and hands
 * it the element's own start tag, then every start tag, text and end tag inside the element that
 * no child parser consumed, and last the element's own end tag.
 */
interface ElementParser {

    @Throws(
        IOException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        XmlPullParserException::class,
        VastParserException.InvalidElement::class,
        VastParserException.UnexpectedElement::class
    )
    fun parse(vastParser: VastParser, event: VastParserEvent, route: String)

    companion object {
        /**
         * Cuts an element's raw XML out of the single-line source. Both columns are 1-based and
         * point just past a tag's '>': the start column is read at the element's start tag (the
         * slice goes back to that tag's '<'), the end column at the element's end tag.
         */
        @JvmStatic
        fun readXml(source: String?, startColumn: Int?, endColumn: Int): String? {
            if (source == null || startColumn == null) return null
            // The search starts at the tag's '>' and goes back. For example, in "<Ad>hi</Ad>" the
            // columns are 5 and 12: the search from index 3 finds '<' at 0, end is 11, and the
            // slice is the whole element.
            val start = source.lastIndexOf('<', startColumn - 2)
            val end = endColumn - 1
            // Columns that do not fit the source give null instead of throwing.
            if (start < 0 || end < start || end > source.length) return null
            return source.substring(start, end)
        }
    }
}
