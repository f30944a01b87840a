/*
 * Holds a parsed result: ads, version, error list and raw XML. Its Builder takes XML text, tries a
 * VAST parse and then a DAAST parse, and returns the first container produced or null.
 */
package vast

import parser.ResponseParserBuilder
import app.vast.CreativeExtensionParser
import app.vast.VastResponseParser

data class VastContainer(private var ads: List<Ad>? = null,
                         private var version: String? = null,
                         private var errorList: List<String>? = null,
                         private var xmlString: String? = null) {

    fun getAds() = ads

    fun getErrorList() = errorList

    fun getXmlString() = xmlString

    fun setAds(ads: List<Ad>?) {
        this.ads = ads
    }

    fun setErrorList(errorList: List<String>?) {
        this.errorList = errorList
    }

    fun setVersion(version: String?) {
        this.version = version
    }

    fun setXmlString(xmlString: String?) {
        this.xmlString = xmlString
    }

    class Builder {
        private var vastXml: String? = null

        fun withVastXml(vastXMLContentString: String): Builder {
            vastXml = vastXMLContentString
            return this
        }

        /**
         * Returns null if withVastXml was never called or if both attempts throw. Each attempt
         * builds its own ResponseParserBuilder, and the extension pre-scan runs only on the VAST
         * attempt. Any exception there, including one from the pre-scan, moves on to the DAAST
         * attempt.
         */
        fun build(): VastContainer? {
            try {
                val xml = vastXml ?: return null
                val builder = ResponseParserBuilder(xml)
                // CreativeExtension values are pre-scanned from the document the parsers read
                CreativeExtensionParser.parseExtensions(builder.source)
                return builder.parse(VastResponseParser::class.java, "VAST").vast
            } catch (e: Exception) {
                // not a VAST document, fall back to DAAST
            }
            try {
                val xml = vastXml ?: return null
                return ResponseParserBuilder(xml).parse(VastResponseParser::class.java, "DAAST").vast
            } catch (e: Exception) {
            }
            return null
        }
    }
}
