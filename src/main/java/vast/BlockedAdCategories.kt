/*
 * Mutable holder for a blocked-categories entry's authority, text value and raw XML, all filled
 * through setters; only the value and the XML can be read back.
 */
package vast

data class BlockedAdCategories(private var authority: String? = null,
                               private var value: String? = null,
                               private var xmlString: String? = null) {

    fun getValue() = value

    fun getXmlString() = xmlString

    fun setAuthority(authority: String?) {
        this.authority = authority
    }

    fun setValue(value: String?) {
        this.value = value
    }

    fun setXmlString(xmlString: String?) {
        this.xmlString = xmlString
    }

}
