/*
 * Builds a VastIcon from the Icon start tag's attributes, its child elements and, at the closing
 * Icon tag, the raw XML between the saved start column and the end column. Numeric attributes that
 * fail to parse become null instead of failing the icon. No validity check is made, so result is
 * always exposed.
 */
package app.vast

import ad.manager.VastAd.VastUtils.parseToDurationInDouble
import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.VastIcon

internal class IconParser : ElementParser {
    private var startColumn: Int? = null

    val result: VastIcon = VastIcon()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.program = parser.getAttributeValue(null, "program")
                result.width = parser.getAttributeValue(null, "width")?.toIntOrNull()
                result.height = parser.getAttributeValue(null, "height")?.toIntOrNull()
                result.xPosition = parser.getAttributeValue(null, "xPosition")
                result.yPosition = parser.getAttributeValue(null, "yPosition")
                // duration goes through parseToDurationInDouble, so its format rules live there;
                // offset stays the raw attribute text.
                result.duration = parser.getAttributeValue(null, "duration")?.parseToDurationInDouble()
                result.offset = parser.getAttributeValue(null, "offset")
                result.apiFramework = parser.getAttributeValue(null, "apiFramework")
                result.pxratio = parser.getAttributeValue(null, "pxratio")?.toBigDecimalOrNull()
            }

            VastParserEvent.CHILD_START_TAG -> {
                // This local route shadows the parameter, so children see the parent's route with
                // Icon appended.
                val route = "$route -> Icon"
                // Each list is rebuilt with plus on every child, starting from an empty list when
                // it is null. A StaticResource result is appended even when null, while IFrame,
                // HTML and view-tracking texts are added only when non-null.
                when (parser.name) {
                    "StaticResource" -> result.staticResources = (result.staticResources ?: listOf()) +
                            vastParser.parseChild(StaticResourceParser::class.java, route).staticResource
                    "IFrameResource" -> vastParser.readText()?.let { result.iFrameResources = (result.iFrameResources ?: listOf()) + it }
                    "HTMLResource" -> vastParser.readText()?.let { result.htmlResources = (result.htmlResources ?: listOf()) + it }
                    "IconViewTracking" -> vastParser.readText()?.let { result.iconViewTrackingList = (result.iconViewTrackingList ?: listOf()) + it }
                    "IconClicks" -> result.iconClicks = vastParser.parseChild(IconClicksParser::class.java, route).iconClicks
                }
            }

            VastParserEvent.END_TAG -> if (parser.name == "Icon") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
