/*
 * Builds a ClosedCaptionFile from its element. It reads the type and language attributes and the
 * start column, keeps the trimmed text as the value, and records the raw XML span on the closing
 * ClosedCaptionFile tag.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.ClosedCaptionFile

internal class ClosedCaptionFileParser : ElementParser {
    private var startColumn: Int? = null

    val result: ClosedCaptionFile = ClosedCaptionFile()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.setType(parser.getAttributeValue(null, "type"))
                // Both attributes are passed through unchecked, so an absent one reaches its
                // setter as null.
                result.setLanguage(parser.getAttributeValue(null, "language"))
            }

            VastParserEvent.TEXT -> result.setValue(parser.getText().trim())

            VastParserEvent.END_TAG -> if (parser.name == "ClosedCaptionFile") {
                result.setXmlString(ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber))
            }
            else -> {}
        }
    }
}
