/*
 * Fills a ViewableImpression from one element: the id attribute at the start tag, the text of each
 * Viewable, NotViewable and ViewUndetermined child added to its own collection through readText,
 * and the raw XML at the end tag. No child parser is used, so the route is never extended.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.ViewableImpression

internal class ViewableImpressionParser : ElementParser {
    private var startColumn: Int? = null

    val viewableImpression: ViewableImpression = ViewableImpression()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        // Repeated Viewable, NotViewable or ViewUndetermined children each add one entry, in
        // document order.
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                viewableImpression.viewableImpressionId = parser.getAttributeValue(null, "id")
            }

            // Each URL element is read whole; one without text adds nothing
            VastParserEvent.CHILD_START_TAG -> when (parser.name) {
                "Viewable" -> vastParser.readText()?.let { viewableImpression.viewable += it }
                "NotViewable" -> vastParser.readText()?.let { viewableImpression.notViewable += it }
                "ViewUndetermined" -> vastParser.readText()?.let { viewableImpression.viewUndetermined += it }
            }

            VastParserEvent.END_TAG -> if (parser.name == "ViewableImpression") {
                viewableImpression.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
