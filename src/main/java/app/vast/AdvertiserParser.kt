/*
 * Fills an Advertiser from its element: the id attribute and start column on the opening tag, the
 * trimmed text, and the raw XML read between the two columns when the Advertiser tag closes.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.Advertiser

internal class AdvertiserParser : ElementParser {
    private var startColumn: Int? = null

    val result: Advertiser = Advertiser()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                // The id is stored even when absent, giving null.
                result.advertiserId = parser.getAttributeValue(null, "id")
            }

            VastParserEvent.TEXT -> result.value = parser.getText().trim()

            VastParserEvent.END_TAG -> if (parser.name == "Advertiser") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}

        }
    }
}
