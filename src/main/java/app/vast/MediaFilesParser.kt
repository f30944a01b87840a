/*
 * Gathers a MediaFiles element into a LinearMedia: each MediaFile, Mezzanine and ClosedCaptionFile
 * child goes through its own parser via parseChild, and the MediaFiles end tag stores the raw XML
 * from the start column. It runs no check of its own; LinearParser drops an InLine Linear whose
 * list ends up empty.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.LinearMedia

/**
 * Collects the MediaFiles element of a Linear. Media files rejected by MediaFileParser are left
 * out, so the list stays null when none is accepted.
 */
internal class MediaFilesParser : ElementParser {
    private var startColumn: Int? = null

    val result: LinearMedia = LinearMedia()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> startColumn = parser.columnNumber

            VastParserEvent.CHILD_START_TAG -> {
                val route = "$route -> MediaFiles"
                // A later Mezzanine replaces an earlier one, and ClosedCaptionFile results are
                // appended with no acceptance check, unlike MediaFile.
                when (parser.name) {
                    "MediaFile" -> vastParser.parseChild(MediaFileParser::class.java, route).result?.let {
                        // A new list is built on each add, keeping document order.
                        result.mediaFileList = (result.mediaFileList ?: listOf()) + it
                    }
                    "Mezzanine" -> result.mezzanine = vastParser.parseChild(MezzanineParser::class.java, route).result
                    "ClosedCaptionFile" -> result.closedCaptionFiles = (result.closedCaptionFiles ?: listOf()) +
                            vastParser.parseChild(ClosedCaptionFileParser::class.java, "$route -> ClosedCaptionFiles").result
                }
            }

            VastParserEvent.END_TAG -> if (parser.name == "MediaFiles") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
