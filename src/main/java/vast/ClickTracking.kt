/*
 * Mutable holder for a click-tracking entry's value, id and raw XML; because the fields are var
 * constructor properties, each setter changes equals and hashCode.
 */
package vast

data class ClickTracking(private var value: String? = null,
                         private var id: String? = null,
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
