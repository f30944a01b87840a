/*
 * Mutable holder for a verification tracking entry's event, value and raw XML; only the XML can be
 * read, and the setters replace fields in place.
 */
package vast

data class TrackingVerification(private var event: String? = null,
                                private var value: String? = null,
                                private var xmlString: String? = null) {

    fun getXmlString() = xmlString

    fun setEvent(event: String?) {
        this.event = event
    }

    fun setValue(value: String?) {
        this.value = value
    }

    fun setXmlString(xmlString: String?) {
        this.xmlString = xmlString
    }

}
