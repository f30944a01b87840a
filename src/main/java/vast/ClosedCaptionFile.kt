/*
 * Mutable holder for a closed caption file's value, type, language and raw XML, all nullable. Only
 * the XML has a getter; the rest show only in the generated equals, hashCode and toString.
 */
package vast

data class ClosedCaptionFile(private var value: String? = null,
                             private var type: String? = null,
                             private var language: String? = null,
                             private var xmlString: String? = null) {

    fun getXmlString() = xmlString

    fun setLanguage(language: String?) {
        this.language = language
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun setValue(value: String?) {
        this.value = value
    }

    fun setXmlString(xmlString: String?) {
        this.xmlString = xmlString
    }

}
