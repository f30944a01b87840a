/*
 * Fills an AdSystem from its element's events: the version attribute and column at the start, the
 * trimmed text, and at the closing AdSystem tag the raw XML read between the recorded and current
 * columns.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.AdSystem

internal class AdSystemParser : ElementParser {
    private var startColumn: Int? = null

    val result: AdSystem = AdSystem()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                // This is assigned even when the attribute is missing, so version becomes null in
                // that case.
                result.version = parser.getAttributeValue(null, "version")
            }

            VastParserEvent.TEXT -> result.value = parser.getText().trim()

            VastParserEvent.END_TAG -> if (parser.name == "AdSystem") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}

        }
    }
}
