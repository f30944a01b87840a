/*
 * Builds a ClickThrough from one element. The id attribute and column are taken at the start, the
 * value is the trimmed text, and the raw XML is read from the recorded column to the closing
 * ClickThrough tag's column.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.ClickThrough

internal class ClickThroughParser : ElementParser {
    private var startColumn: Int? = null

    val result: ClickThrough = ClickThrough()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                // A missing id becomes null.
                result.setId(parser.getAttributeValue(null, "id"))
            }

            VastParserEvent.TEXT -> result.setValue(parser.getText().trim())

            VastParserEvent.END_TAG -> if (parser.name == "ClickThrough") {
                result.setXmlString(ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber))
            }
            else -> {}
        }
    }
}
