/*
 * Fills a Category from its element's events. It takes the authority attribute and start column,
 * then the trimmed text, then the raw XML between the start and end columns once the Category tag
 * closes.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.Category

internal class CategoryParser : ElementParser {
    private var startColumn: Int? = null

    /**
     * Callers can read result, but only this parser can replace it.
     */
    var result: Category = Category()
        private set

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.setAuthority(parser.getAttributeValue(null, "authority"))
            }

            VastParserEvent.TEXT -> result.setValue(parser.getText().trim())

            VastParserEvent.END_TAG -> if (parser.name == "Category") {
                result.setXmlString(ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber))
            }
            else -> {}
        }
    }
}
