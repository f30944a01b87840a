/*
 * Builds an AdParameters value from one element's parse events. The start tag records its column
 * and the optional xmlEncoded flag, and text becomes the trimmed value. The closing AdParameters
 * tag passes the start and end columns to ElementParser.readXml, and the result is stored as the
 * raw XML string.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import ad.manager.VastAd.VastUtils.toBooleanPermissive
import vast.AdParameters

internal class AdParametersParser : ElementParser {
    private var startColumn: Int? = null

    val result: AdParameters = AdParameters()

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                val xmlEncoded = parser.getAttributeValue(null, "xmlEncoded")
                // If xmlEncoded is absent, the flag keeps whatever default AdParameters gives it.
                if (xmlEncoded != null) {
                    result.xmlEncoded = xmlEncoded.toBooleanPermissive()
                }
            }

            // Each TEXT event overwrites value, so only the last text chunk is kept.
            VastParserEvent.TEXT -> result.value = parser.getText().trim()
            VastParserEvent.END_TAG -> if (parser.name == "AdParameters") {
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
