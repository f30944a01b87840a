/*
 * Fills a ClickTracking value. It takes the id attribute and start column from the opening tag and
 * the trimmed text as the value, and stores the raw XML read between the two columns when the
 * element closes.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.ClickTracking

internal class ClickTrackingParser : ElementParser {
    private var startColumn: Int? = null

    val result: ClickTracking = ClickTracking()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.setId(parser.getAttributeValue(null, "id"))
            }

            VastParserEvent.TEXT -> result.setValue(parser.getText().trim())

            // Three closing names are accepted, so the same class can complete ClickTracking,
            // NonLinearClickTracking or CompanionClickTracking elements.
            VastParserEvent.END_TAG -> if (parser.name == "ClickTracking" ||
                parser.name == "NonLinearClickTracking" ||
                parser.name == "CompanionClickTracking"
            ) {
                result.setXmlString(ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber))
            }
            else -> {}
        }
    }
}
