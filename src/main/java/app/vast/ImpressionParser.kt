/*
 * Collects one Impression: the id attribute at the start tag, the trimmed text as its URL, and the
 * raw XML at the closing tag.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.Impression

internal class ImpressionParser : ElementParser {
    private var startColumn: Int? = null

    private val result: Impression = Impression()

    // An Impression without a URL is rejected
    val impression: Impression?
        get() = if (result.value.isNotEmpty()) result else null

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.impressionId = parser.getAttributeValue(null, "id")
            }

            // Whitespace-only text trims to empty, so the getter rejects such an Impression; each
            // text event replaces the value.
            VastParserEvent.TEXT -> result.value = parser.getText().trim()

            VastParserEvent.END_TAG -> if (parser.name == "Impression") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
