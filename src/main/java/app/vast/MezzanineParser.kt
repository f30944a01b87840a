/*
 * Fills a Mezzanine value from its element. The start tag supplies the column and the delivery,
 * type, size, codec, id, fileSize and mediaType attributes. Text becomes the trimmed value, and
 * the closing Mezzanine tag stores the raw XML between the two columns. No validity check is made,
 * so result is always the same object.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.Mezzanine

internal class MezzanineParser : ElementParser {
    private var startColumn: Int? = null

    val result: Mezzanine = Mezzanine()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                val delivery = parser.getAttributeValue(null, "delivery")
                if (delivery != null) {
                    // Delivery and type change only when present; otherwise they keep the
                    // Mezzanine defaults.
                    result.delivery = delivery
                }
                val type = parser.getAttributeValue(null, "type")
                if (type != null) {
                    result.type = type
                }
                val width = parser.getAttributeValue(null, "width")
                if (width != null) {
                    // Unlike MediaFileParser, a non-numeric size is stored as null and not as 0.
                    // For example, width="wide" gives null, while a missing width leaves the
                    // default untouched.
                    result.width = width.toIntOrNull()
                }
                val height = parser.getAttributeValue(null, "height")
                if (height != null) {
                    result.height = height.toIntOrNull()
                }
                // These three are assigned even when absent, so they become null.
                result.codec = parser.getAttributeValue(null, "codec")
                result.id = parser.getAttributeValue(null, "id")
                val fileSize = parser.getAttributeValue(null, "fileSize")
                if (fileSize != null) {
                    result.fileSize = fileSize.toIntOrNull()
                }
                result.mediaType = parser.getAttributeValue(null, "mediaType")
            }

            VastParserEvent.TEXT -> result.value = parser.getText().trim()
            VastParserEvent.END_TAG -> if (parser.name == "Mezzanine") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
