/*
 * Mutable holder for one category's value, authority and raw XML; only the XML has a getter,
 * though all three feed the generated equals and toString.
 */
package vast

data class Category(private var value: String? = null,
                    private var authority: String? = null,
                    private var xmlString: String? = null) {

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
