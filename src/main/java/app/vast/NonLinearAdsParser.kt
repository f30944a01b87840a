/*
 * Builds NonLinearAds from parser events: NonLinear and Tracking children go through their own
 * parsers via parseChild and are appended only when accepted, and the NonLinearAds end tag runs
 * the InLine check and stores the raw XML. nonLinearAds returns null once that check fails.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.NonLinearAds

internal class NonLinearAdsParser : ElementParser {
    private var startColumn: Int? = null
    /**
     * Cleared only by the InLine check and never set back.
     */
    private var valid = true

    private val result: NonLinearAds = NonLinearAds()

    val nonLinearAds: NonLinearAds?
        get() = if (valid) result else null

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> startColumn = parser.columnNumber

            VastParserEvent.CHILD_START_TAG -> {
                val route = "$route -> NonLinearAds"
                when (parser.name) {
                    // A rejected NonLinear or Tracking is left out
                    "NonLinear" -> vastParser.parseChild(NonLinearParser::class.java, route).nonLinear?.let {
                        result.nonLinearList = (result.nonLinearList ?: listOf()) + it
                    }
                    "Tracking" -> vastParser.parseChild(TrackingEventsParser::class.java, "$route -> TrackingEvents").tracking?.let {
                        result.trackingEvents = (result.trackingEvents ?: listOf()) + it
                    }
                }
            }

            VastParserEvent.END_TAG -> if (parser.name == "NonLinearAds") {
                // inside an InLine ad, NonLinearAds needs at least one NonLinear
                if (route.contains("InLine") && result.nonLinearList.isNullOrEmpty()) {
                    // Example: an InLine NonLinearAds whose only NonLinear was rejected leaves
                    // nonLinearList null, so it is dropped; outside InLine the same element is
                    // kept.
                    valid = false
                }
                // Stored even when invalid.
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
