/*
 * Builds one Linear from the pull parser's events: the start tag gives skipoffset and the start
 * column, each child is read as text or handed to its own parser through parseChild, and the
 * Linear's end tag runs the InLine check and stores the raw XML.
 */
package app.vast

import ad.manager.VastAd.VastUtils.parseToDurationInDouble
import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.Linear

internal class LinearParser : ElementParser {
    private var startColumn: Int? = null
    /**
     * Only the InLine check clears it, and nothing sets it back.
     */
    private var valid = true

    private val result: Linear = Linear()

    val linear: Linear?
        get() = if (valid) result else null

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.skipoffset = parser.getAttributeValue(null, "skipoffset")
            }

            VastParserEvent.CHILD_START_TAG -> {
                // Shadows the parameter, so children get the longer path while the InLine check
                // still sees the Linear's own route.
                val route = "$route -> Linear"
                when (parser.name) {
                    "Duration" -> result.duration = vastParser.readText()?.parseToDurationInDouble()
                    "MediaFiles" -> result.mediaFiles = vastParser.parseChild(MediaFilesParser::class.java, route).result
                    "AdParameters" -> result.adParameters = vastParser.parseChild(AdParametersParser::class.java, route).result
                    "VideoClicks" -> result.videoClicks = vastParser.parseChild(VideoClicksParser::class.java, route).result
                    // A rejected Tracking is left out
                    "Tracking" -> vastParser.parseChild(TrackingEventsParser::class.java, "$route -> TrackingEvents").tracking?.let {
                        result.trackingEvents = (result.trackingEvents ?: listOf()) + it
                    }
                    "Icon" -> result.icons = (result.icons ?: listOf()) +
                            vastParser.parseChild(IconParser::class.java, "$route -> Icons").result
                }
            }

            VastParserEvent.END_TAG -> if (parser.name == "Linear") {
                // inside an InLine ad, a Linear needs a duration and at least one media file
                if (route.contains("InLine") &&
                    (result.duration == null || result.mediaFiles?.mediaFileList.isNullOrEmpty())
                ) {
                    // Example: under an InLine route, a Linear whose every MediaFile was rejected
                    // has a null mediaFileList, so valid turns false and linear returns null.
                    valid = false
                }
                // Stored even when invalid, though linear then hides the object.
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
