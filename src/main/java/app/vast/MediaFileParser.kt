/*
 * Builds a MediaFile from its element. Attributes are copied into mediaFile on the start tag, and
 * the trimmed text becomes its URL value. When the MediaFile tag closes, validity checks run, but
 * only when the route contains "InLine". The raw delivery, type, width and height strings are kept
 * separately so the checks can tell a missing attribute from a default value. Once an instance has
 * been marked invalid, it cannot become valid again.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import ad.manager.VastAd.VastUtils.toBooleanPermissive
import vast.MediaFile

internal class MediaFileParser : ElementParser {
    private var startColumn: Int? = null
    /**
     * The raw attribute text, which stays null when the attribute is absent.
     */
    private var delivery: String? = null
    private var type: String? = null
    private var widthAttribute: String? = null
    private var heightAttribute: String? = null
    private val mediaFile = MediaFile()
    /**
     * This only ever changes from true to false.
     */
    private var valid = true

    // Only an element that passed the InLine checks is handed out
    val result: MediaFile?
        get() = if (valid) mediaFile else null

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                val deliveryValue = parser.getAttributeValue(null, "delivery")
                delivery = deliveryValue
                if (deliveryValue != null) {
                    mediaFile.delivery = deliveryValue
                }

                val typeValue = parser.getAttributeValue(null, "type")
                type = typeValue
                if (typeValue != null) {
                    mediaFile.type = typeValue
                }

                val widthValue = parser.getAttributeValue(null, "width")
                widthAttribute = widthValue
                if (widthValue != null) {
                    // A non-numeric width such as "640px" becomes 0, and 0 later fails the InLine
                    // checks.
                    mediaFile.width = widthValue.toIntOrNull() ?: 0
                }

                val heightValue = parser.getAttributeValue(null, "height")
                heightAttribute = heightValue
                if (heightValue != null) {
                    mediaFile.height = heightValue.toIntOrNull() ?: 0
                }

                mediaFile.codec = parser.getAttributeValue(null, "codec")
                mediaFile.id = parser.getAttributeValue(null, "id")

                val bitrate = parser.getAttributeValue(null, "bitrate")
                if (bitrate != null) {
                    // The bitrates and fileSize also fall back to 0 when they are not numeric, but
                    // no check looks at them.
                    mediaFile.bitrate = bitrate.toIntOrNull() ?: 0
                }

                val minBitrate = parser.getAttributeValue(null, "minBitrate")
                if (minBitrate != null) {
                    mediaFile.minBitrate = minBitrate.toIntOrNull() ?: 0
                }

                val maxBitrate = parser.getAttributeValue(null, "maxBitrate")
                if (maxBitrate != null) {
                    mediaFile.maxBitrate = maxBitrate.toIntOrNull() ?: 0
                }

                val scalable = parser.getAttributeValue(null, "scalable")
                if (scalable != null) {
                    mediaFile.scalable = scalable.toBooleanPermissive()
                }

                val maintainAspectRatio = parser.getAttributeValue(null, "maintainAspectRatio")
                if (maintainAspectRatio != null) {
                    mediaFile.maintainAspectRatio = maintainAspectRatio.toBooleanPermissive()
                }

                mediaFile.apiFramework = parser.getAttributeValue(null, "apiFramework")

                val fileSize = parser.getAttributeValue(null, "fileSize")
                if (fileSize != null) {
                    mediaFile.fileSize = fileSize.toIntOrNull() ?: 0
                }

                mediaFile.mediaType = parser.getAttributeValue(null, "mediaType")
            }

            VastParserEvent.END_TAG -> if (parser.name == "MediaFile") {
                // Outside an InLine route no check runs, so an element with no attributes is still
                // returned.
                if (route.contains("InLine")) {
                    // The text is trimmed, so a URL made only of whitespace counts as empty and
                    // invalidates the file.
                    if (delivery == null || type == null || mediaFile.value.isEmpty()) {
                        valid = false
                    }

                    // Types containing "audio" skip the size checks. For example,
                    // type="audio/mpeg" with no width or height stays valid, while
                    // type="video/mp4" with width="640" and no height is rejected, and result
                    // returns null.
                    if (!mediaFile.type.contains("audio")) {
                        if (mediaFile.width == 0) {
                            valid = false
                        }

                        if (mediaFile.height == 0) {
                            valid = false
                        }

                        if (mediaFile.height == null) {
                            valid = false
                        }

                        if (mediaFile.width == null) {
                            valid = false
                        }

                        if (widthAttribute == null) {
                            valid = false
                        }

                        if (heightAttribute == null) {
                            valid = false
                        }
                    }
                }

                // The XML is stored whether or not the element is valid, but result hides the
                // whole object when it is invalid.
                mediaFile.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            VastParserEvent.TEXT -> mediaFile.value = parser.getText().trim()
            else -> {}
        }
    }
}
