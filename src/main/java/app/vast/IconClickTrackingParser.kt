/*
 * Fills an IconClickTracking from the start tag's id, the trimmed text and, at the closing tag,
 * the raw XML cut between the saved start column and the end column.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.IconClickTracking

internal class IconClickTrackingParser : ElementParser {
    private var startColumn: Int? = null

    val iconClickTracking: IconClickTracking = IconClickTracking()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                iconClickTracking.id = parser.getAttributeValue(null, "id")
            }

            // Each text event replaces the value, so if the text arrives in pieces only the last
            // trimmed piece remains.
            VastParserEvent.TEXT -> iconClickTracking.value = parser.getText().trim()

            VastParserEvent.END_TAG -> if (parser.name == "IconClickTracking") {
                iconClickTracking.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
