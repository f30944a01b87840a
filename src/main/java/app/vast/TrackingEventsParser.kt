/*
 * Reads one Tracking: event and offset from the start tag, the URL from its text, and the raw XML
 * at the end tag; parents append it only when tracking is non-null.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.Tracking

/**
 * Parses one Tracking element of a TrackingEvents list.
 */
internal class TrackingEventsParser : ElementParser {
    private var startColumn: Int? = null

    private val result: Tracking = Tracking()

    // A Tracking without a URL is rejected
    val tracking: Tracking?
        get() = if (result.getValue().isNotEmpty()) result else null

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.setEvent(parser.getAttributeValue(null, "event"))
                result.setOffset(parser.getAttributeValue(null, "offset"))
            }

            // Trimmed, so whitespace-only text counts as an empty URL and tracking returns null.
            VastParserEvent.TEXT -> result.setValue(parser.getText().trim())

            VastParserEvent.END_TAG -> if (parser.name == "Tracking") {
                // Stored even for a rejected Tracking.
                result.setXmlString(ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber))
            }

            else -> {}
        }
    }
}
