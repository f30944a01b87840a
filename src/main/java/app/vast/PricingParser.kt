/*
 * Reads one Pricing element: model and currency come from the start tag's attributes, the price
 * from its text, and the raw XML is stored at the end tag.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.Pricing

internal class PricingParser : ElementParser {
    private var startColumn: Int? = null

    private val result: Pricing = Pricing()

    // A price that is missing or not a number is rejected
    val pricing: Pricing?
        get() = if (result.value != null) result else null

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.model = parser.getAttributeValue(null, "model")
                result.currency = parser.getAttributeValue(null, "currency")
            }

            // Example: " 2.50 " trims to 2.50, while "free" yields null, so pricing returns null.
            // A later TEXT event replaces the earlier value.
            VastParserEvent.TEXT -> result.value = parser.getText().trim().toBigDecimalOrNull()

            VastParserEvent.END_TAG -> if (parser.name == "Pricing") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
