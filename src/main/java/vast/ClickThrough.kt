/*
 * Mutable holder for a click-through entry's id, value and raw XML, set field by field; the id has
 * no getter but still counts in equality.
 */
package vast

data class ClickThrough(private var id: String? = null,
                        private var value: String? = null,
                        private var xmlString: String? = null) {

    fun getValue() = value

    fun getXmlString() = xmlString

    fun setId(id: String?) {
        this.id = id
    }

    fun setValue(value: String?) {
        this.value = value
    }

    fun setXmlString(xmlString: String?) {
        this.xmlString = xmlString
    }

}
