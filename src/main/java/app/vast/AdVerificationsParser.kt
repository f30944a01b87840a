/*
 * Turns an Extension element into a VastExtension. The start tag records its column and type
 * attribute, and text becomes the trimmed value. Each Verification directly under an
 * AdVerifications child is parsed by VerificationParser and appended to one list. The depth field
 * tracks how many AdVerifications elements are open, and the closing Extension tag captures the
 * raw XML from the start column to the end column.
 */
package app.vast

import java.io.IOException
import org.xmlpull.v1.XmlPullParserException
import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import parser.VastParserException
import vast.VastExtension
import vast.Verification

internal class AdVerificationsParser : ElementParser {
    private var startColumn: Int? = null
    /**
     * This is the count of currently open AdVerifications elements; it goes up at their start and
     * down at their end.
     */
    private var depth: Int = 0

    val result: VastExtension = VastExtension()

    @Throws(
        IOException::class,
        IllegalAccessException::class,
        InstantiationException::class,
        XmlPullParserException::class,
        VastParserException.InvalidElement::class,
        VastParserException.UnexpectedElement::class
    )
    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                result.setType(parser.getAttributeValue(null, "type"))
            }

            VastParserEvent.TEXT -> result.setValue(parser.getText().trim())

            VastParserEvent.CHILD_START_TAG -> {
                // This shadows the parameter, so the child route reads "<route> -> Extension ->
                // AdVerifications".
                val route = route + " -> Extension"
                when (parser.name) {
                    "AdVerifications" -> {
                        depth++
                        if (result.getAdVerifications() == null) {
                            // The list is created only once, so a second AdVerifications block
                            // appends to the same list.
                            result.setAdVerifications(ArrayList<Verification>())
                        }
                    }

                    "Verification" -> if (depth == 1) {
                        // Only depth 1 is accepted. A Verification that appears before any
                        // AdVerifications (depth 0), or inside a nested one (depth 2), is skipped,
                        // and a null result is dropped.
                        val verification: Verification? =
                            vastParser.parseChild(
                                VerificationParser::class.java,
                                "$route -> AdVerifications"
                            ).result
                        if (verification != null) {
                            result.getAdVerifications()?.add(verification)
                        }
                    }
                }
            }

            VastParserEvent.END_TAG -> when (parser.name) {
                "AdVerifications" -> depth--
                "Extension" -> result.setXmlString(
                    ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber))
            }

            else -> {}
        }
    }
}
