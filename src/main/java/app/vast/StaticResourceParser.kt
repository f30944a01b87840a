/*
 * Fills a StaticResource from one element: creativeType from the start tag, the trimmed text as
 * value, and at the end tag the raw XML between the start and end columns.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.StaticResource

/**
 * The resource is always returned; one without creativeType or value is judged by the parent.
 */
internal class StaticResourceParser : ElementParser {
    private var startColumn: Int? = null

    /**
     * Readable at any time; its fields fill in as events arrive.
     */
    val staticResource: StaticResource = StaticResource()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                staticResource.creativeType = parser.getAttributeValue(null, "creativeType")
            }

            // Each TEXT event replaces the value rather than adding to it.
            VastParserEvent.TEXT -> staticResource.value = parser.getText().trim()

            VastParserEvent.END_TAG -> if (parser.name == "StaticResource") {
                staticResource.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
