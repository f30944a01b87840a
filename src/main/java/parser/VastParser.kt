/*
 * Drives the element parsers over one pull parser. parseChild creates a parser for the current
 * element and feeds it events until the element closes; readText collects an element's direct
 * text. Both expect the pull parser on a start tag and both leave it on that element's end tag, so
 * the caller's loop continues with the next sibling. An element parser that calls parseChild or
 * readText on a CHILD_START_TAG consumes that whole subtree, so its own parser never sees those
 * events.
 */
package parser

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Walks one document for the element parsers. [source] is the document the pull parser reads,
 * kept so that parsers can cut out their raw XML by column.
 */
class VastParser(val parser: XmlPullParser, val source: String?) {

    /**
     * Called on a child's start tag: creates the child parser and feeds it up to and including
     * the child's own end tag, with [route] as its route.
     */
    @Throws(
        IOException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        XmlPullParserException::class,
        VastParserException.InvalidElement::class,
        VastParserException.UnexpectedElement::class
    )
    fun <T : ElementParser> parseChild(cls: Class<T>, route: String): T {
        // newInstance needs an accessible no-arg constructor. Its failures surface as
        // IllegalAccessException or InstantiationException.
        val elementParser = cls.newInstance()
        val depth = parser.depth
        elementParser.parse(this, VastParserEvent.START_TAG, route)
        while (true) {
            when (parser.next()) {
                XmlPullParser.START_TAG -> elementParser.parse(this, VastParserEvent.CHILD_START_TAG, route)
                XmlPullParser.TEXT -> elementParser.parse(this, VastParserEvent.TEXT, route)
                XmlPullParser.END_TAG -> {
                    // The depth of an end tag is that of its start tag
                    val ownEnd = parser.depth == depth
                    elementParser.parse(this, VastParserEvent.END_TAG, route)
                    if (ownEnd) return elementParser
                }
                XmlPullParser.END_DOCUMENT -> throw VastParserException.InvalidElement("Document ends inside " + route)
            }
        }
    }

    /**
     * Called on a child's start tag: returns the child's trimmed text (null when it holds none)
     * and consumes the child through its end tag. Text of nested elements is skipped.
     */
    @Throws(IOException::class, XmlPullParserException::class, VastParserException.InvalidElement::class)
    fun readText(): String? {
        val depth = parser.depth
        var text: String? = null
        while (true) {
            when (parser.next()) {
                // Text inside nested elements sits one level deeper and is skipped, while the
                // direct pieces around it are joined. For example, "a<b>x</b>c" gives "ac".
                XmlPullParser.TEXT -> if (parser.depth == depth) text = (text ?: "") + parser.text
                // An element with no direct text event, such as <X/>, gives null. Text made only
                // of spaces gives an empty string after trimming.
                XmlPullParser.END_TAG -> if (parser.depth == depth) return text?.trim()
                XmlPullParser.END_DOCUMENT -> throw VastParserException.InvalidElement("Document ends inside " + parser.name)
            }
        }
    }
}
