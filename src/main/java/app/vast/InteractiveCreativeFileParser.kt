/*
 * Fills a JavaScriptResource from an element's events. The start tag supplies the apiFramework
 * attribute, the browserOptional flag and the column, and text becomes the trimmed value. The raw
 * XML is captured only when the closing tag is named JavaScriptResource.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.JavaScriptResource

internal class InteractiveCreativeFileParser : ElementParser {
    val result: JavaScriptResource = JavaScriptResource()

    private var startColumn: Int? = null

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.apiFramework = parser.getAttributeValue(null, "apiFramework")
                val browserOptional = parser.getAttributeValue(null, "browserOptional")
                // Only the exact lowercase strings "true" and "false" set the flag; for example,
                // "TRUE" or a missing attribute leaves the resource's default unchanged.
                if ("true" == browserOptional) {
                    result.browserOptional = true
                } else if ("false" == browserOptional) {
                    result.browserOptional = false
                }
            }

            // With any other closing name, xmlString is not set.
            VastParserEvent.END_TAG -> if (parser.name == "JavaScriptResource") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            VastParserEvent.TEXT -> result.value = parser.getText().trim()
            else -> {}
        }
    }
}
