/*
 * Flattens the XML, skips ahead to the first start tag, and checks its name. It then hands that
 * tag to VastParser.parseChild with an empty route and returns the root parser, filled once its
 * end tag is reached.
 */
package parser

import android.util.Xml
import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Entry point for one document. Line breaks are turned into spaces, so the document is one line
 * and the parsers' column numbers are offsets into [source].
 */
class ResponseParserBuilder(xml: String) {
    /**
     * "\r\n" is matched before "\r", so each line break of any kind becomes exactly one space.
     */
    val source: String = xml.replace(Regex("\r\n|\r|\n"), " ")

    /**
     * Parses the root element with a new [cls] parser. Throws when the first element is not
     * [rootTag].
     */
    @Throws(
        IOException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        XmlPullParserException::class,
        VastParserException.InvalidElement::class,
        VastParserException.UnexpectedElement::class
    )
    fun <T : ElementParser> parse(cls: Class<T>, rootTag: String): T {
        val xmlParser = Xml.newPullParser()
        xmlParser.setInput(StringReader(source))
        var event = xmlParser.next()
        // Skips every event before the first element. A document with no element reaches
        // END_DOCUMENT here.
        while (event != XmlPullParser.START_TAG && event != XmlPullParser.END_DOCUMENT) {
            event = xmlParser.next()
        }
        // A wrong root name and a document with no element both throw UnexpectedElement.
        if (event != XmlPullParser.START_TAG || xmlParser.name != rootTag) {
            throw VastParserException.UnexpectedElement("Root element is not " + rootTag)
        }
        return VastParser(xmlParser, source).parseChild(cls, "")
    }
}
