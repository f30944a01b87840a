/*
 * Gathers a VideoClicks element: ClickThrough and ClickTracking children each go to their own
 * parser via parseChild with the route extended, and the end tag stores the raw XML. The result is
 * returned with no check of its own.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.VideoClicks

internal class VideoClicksParser : ElementParser {
    private var startColumn: Int? = null

    val result: VideoClicks = VideoClicks()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> startColumn = parser.columnNumber

            VastParserEvent.CHILD_START_TAG -> {
                val route = "$route -> VideoClicks"
                // A later ClickThrough replaces an earlier one, while ClickTracking entries
                // accumulate in document order in a list that stays null until the first.
                when (parser.name) {
                    "ClickThrough" -> result.clickThrough = vastParser.parseChild(ClickThroughParser::class.java, route).result
                    "ClickTracking" -> result.clickTrackingList = (result.clickTrackingList ?: listOf()) +
                            vastParser.parseChild(ClickTrackingParser::class.java, route).result
                }
            }

            VastParserEvent.END_TAG -> if (parser.name == "VideoClicks") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
