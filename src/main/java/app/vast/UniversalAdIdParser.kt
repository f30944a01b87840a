/*
 * Fills a UniversalAdId from one element: idRegistry from the start tag when present, the trimmed
 * text as value, and the raw XML at the end tag; no acceptance check is made here.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.UniversalAdId

internal class UniversalAdIdParser : ElementParser {
    private var startColumn: Int? = null

    /**
     * Public and always returned, whatever its content.
     */
    val universalAdId: UniversalAdId = UniversalAdId()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                // A missing idRegistry keeps the "unknown" default
                parser.getAttributeValue(null, "idRegistry")?.let { universalAdId.setIdRegistry(it) }
            }

            // A later TEXT event replaces the earlier value.
            VastParserEvent.TEXT -> universalAdId.setValue(parser.getText().trim())

            VastParserEvent.END_TAG -> if (parser.name == "UniversalAdId") {
                universalAdId.setXmlString(ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber))
            }

            else -> {}
        }
    }
}
