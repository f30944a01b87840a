/*
 * Builds a BlockedAdCategories value. It reads the authority attribute and remembers the start
 * column on the opening tag, keeps the trimmed text as the value, and on the closing
 * BlockedAdCategories tag stores the XML that ElementParser.readXml returns for the span between
 * the two columns.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.BlockedAdCategories

internal class BlockedAdCategoriesParser : ElementParser {
    private var startColumn: Int? = null

    val result: BlockedAdCategories = BlockedAdCategories()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                // A missing authority is passed to the setter as null.
                result.setAuthority(parser.getAttributeValue(null, "authority"))
            }

            VastParserEvent.TEXT -> result.setValue(parser.getText().trim())

            VastParserEvent.END_TAG -> if (parser.name == "BlockedAdCategories") {
                result.setXmlString(ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber))
            }

            else -> {}

        }
    }
}
