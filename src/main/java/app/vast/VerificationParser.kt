/*
 * Builds a Verification: vendor from the start tag, each JavaScriptResource parsed by
 * InteractiveCreativeFileParser and appended, VerificationParameters read as plain text, and the
 * raw XML stored at the end tag.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.Verification

internal class VerificationParser : ElementParser {
    private var startColumn: Int? = null

    private val verification: Verification = Verification()

    // A Verification is rejected without a JavaScriptResource to run
    val result: Verification?
        get() = if (verification.javaScriptResources.isNullOrEmpty()) null else verification

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            VastParserEvent.START_TAG -> {
                startColumn = parser.columnNumber
                // Assigned only when present, so vendor keeps its default otherwise.
                parser.getAttributeValue(null, "vendor")?.let { verification.vendor = it }
            }

            VastParserEvent.CHILD_START_TAG -> {
                val route = "$route -> Verification"
                // One JavaScriptResource entry is enough for result to return the Verification,
                // since the entry itself is not checked; a later VerificationParameters replaces
                // the earlier one.
                when (parser.name) {
                    "JavaScriptResource" -> verification.javaScriptResources = (verification.javaScriptResources ?: listOf()) +
                            vastParser.parseChild(InteractiveCreativeFileParser::class.java, route).result
                    "VerificationParameters" -> verification.verificationParameters = vastParser.readText()
                }
            }

            VastParserEvent.END_TAG -> if (parser.name == "Verification") {
                verification.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
