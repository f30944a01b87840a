package app.vast

import vast.CreativeExtension
import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent

internal class CreativeExtensionParser : ElementParser {

    /**
     * Column of the opening CreativeExtension tag; null until one is seen, then paired with the
     * end column to cut out xmlString.
     */
    private var startColumn : Int? = null

    val extensionData = CreativeExtension()

    override fun parse(vastParser: VastParser, vastParserEvent: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (vastParserEvent) {
            VastParserEvent.START_TAG -> {
                if (parser.getName() == "CreativeExtension") {
                    startColumn = parser.getColumnNumber()
                    for (i in 0 until parser.attributeCount) {
                        // The type attribute fills type; every other attribute goes into
                        // attributes by name, and a repeated name overwrites the earlier value.
                        if (parser.getAttributeName(i) == "type") {
                            extensionData.type = parser.getAttributeValue(i)
                        } else {
                            extensionData.attributes[parser.getAttributeName(i)] = parser.getAttributeValue(i)
                        }

                    }
                }
            }
            VastParserEvent.END_TAG -> {
                if (parser.getName() == "CreativeExtension") {
                    // Values are taken through a companion index shared by all instances, set to this
                    // element's own place among the document's matches, so extensions that no parser
                    // reads take no slot; with no match, value is left unchanged.
                    extensionIndex = extensionStarts.indexOf(vastParser.source?.lastIndexOf('<', (startColumn ?: 0) - 2))
                        .let { if (it < 0) extensionValues.size else it }
                    if (extensionIndex < extensionValues.size) {
                        extensionData.value = extensionValues[extensionIndex]
                        extensionIndex++
                    }
                    extensionData.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.getColumnNumber())
                }
            }

            else -> {
            }
        }
    }

    companion object ExtensionXmlReader {
        /**
         * The tempered group stops each match at the first closing tag, so adjacent elements are
         * never merged into one match.
         */
        val extensionPattern = "<\\s*CreativeExtension(\\s[^>]*)?>((?!</\\s*CreativeExtension\\s*>).)*</\\s*CreativeExtension\\s*>".toRegex()
        val extensionValues = ArrayList<String>()
        /** Where each match of extensionValues starts in the document. */
        val extensionStarts = ArrayList<Int>()
        internal var extensionIndex : Int = 0

        // Collects the inner content of every CreativeExtension element; each TAG_END event takes its own element's value
        fun parseExtensions(xml: String) {
            // Reset so a new document's values are consumed from index 0.
            extensionValues.clear()
            extensionStarts.clear()
            extensionIndex = 0
            var matchResult = extensionPattern.find(xml)
            while (matchResult != null) {
                var value = matchResult.value
                // First '>' ends the start tag, since attributes cannot contain '>'. Example:
                // <CreativeExtension type="a">xy</CreativeExtension> gives "xy".
                value = value.substring(value.indexOf('>') + 1, maxOf(value.lastIndexOf('<'), 0))
                extensionValues.add(value)
                extensionStarts.add(matchResult.range.first)
                matchResult = matchResult.next()
            }
        }
    }
}
