/*
 * Gathers an InLine element's children into one InLine. Each child start tag goes to a text reader
 * or a child parser, under a route extended with InLine. At the closing tag the parser validates
 * the result and stores the raw XML. inLine returns null once validation fails, and before the
 * closing tag it returns the partly filled object.
 */
package app.vast

import parser.ElementParser
import parser.VastParser
import parser.VastParserEvent
import vast.InLine

/**
 * Collects one InLine element. Its children get " -> InLine" in their route, which switches on
 * their InLine checks.
 */
internal class InLineParser : ElementParser {
    private var startColumn: Int? = null
    private var valid = true

    private val result: InLine = InLine()

    val inLine: InLine?
        get() = if (valid) result else null

    override fun parse(vastParser: VastParser, event: VastParserEvent, route: String) {
        val parser = vastParser.parser
        when (event) {
            // Only the column is saved; no attributes of InLine are read.
            VastParserEvent.START_TAG -> startColumn = parser.columnNumber

            VastParserEvent.CHILD_START_TAG -> {
                val route = "$route -> InLine"
                // Single values are replaced by a later element of the same name; a rejected
                // child adds nothing to its list.
                when (parser.name) {
                    "AdSystem" -> result.adSystem = vastParser.parseChild(AdSystemParser::class.java, route).result
                    "AdTitle" -> result.adTitle = vastParser.readText()
                    "AdServingId" -> result.adServingId = vastParser.readText()
                    "Description" -> result.description = vastParser.readText()
                    "Expires" -> result.expires = vastParser.readText()?.toIntOrNull()
                    "Error" -> vastParser.readText()?.let { result.errors = (result.errors ?: listOf()) + it }
                    "Impression" -> vastParser.parseChild(ImpressionParser::class.java, route).impression?.let {
                        // impressions and creatives are non-null collections added to directly,
                        // while the other lists are rebuilt with plus, starting from null.
                        result.impressions.add(it)
                    }
                    "Category" -> result.categories = (result.categories ?: listOf()) +
                            vastParser.parseChild(CategoryParser::class.java, route).result
                    "Advertiser" -> result.advertiser = vastParser.parseChild(AdvertiserParser::class.java, route).result
                    "Pricing" -> result.pricing = vastParser.parseChild(PricingParser::class.java, route).pricing
                    "ViewableImpression" -> result.viewableImpression =
                        vastParser.parseChild(ViewableImpressionParser::class.java, route).viewableImpression
                    "Verification" -> vastParser.parseChild(VerificationParser::class.java, "$route -> AdVerifications").result?.let {
                        // Verification results get an AdVerifications route segment, and Creative
                        // and Extension get Creatives and Extensions segments, so each child sees
                        // the name of the element that wraps it.
                        result.adVerifications = (result.adVerifications ?: listOf()) + it
                    }
                    "Creative" -> vastParser.parseChild(CreativeParser::class.java, "$route -> Creatives").creative?.let {
                        result.creatives.add(it)
                    }
                    "Extension" -> result.extensions = (result.extensions ?: listOf()) +
                            vastParser.parseChild(AdVerificationsParser::class.java, "$route -> Extensions").result
                }
            }

            // Only a closing tag named InLine counts; end tags of other names that arrive here are
            // ignored.
            VastParserEvent.END_TAG -> if (parser.name == "InLine") {
                // An InLine needs at least one impression and one creative
                if (result.impressions.isEmpty() || result.creatives.isEmpty()) {
                    valid = false
                }
                // Runs whatever the check found, so a rejected InLine still carries its XML,
                // although the getter hides the object.
                result.xmlString = ElementParser.readXml(vastParser.source, startColumn, parser.columnNumber)
            }

            else -> {}
        }
    }
}
