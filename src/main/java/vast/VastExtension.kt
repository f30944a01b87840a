/*
 * Mutable holder for an extension's type, its text value (empty by default), a list of
 * Verification entries and raw XML.
 */
package vast

data class VastExtension(private var type: String? = null,
                         private var value: String = "",
                         private var adVerifications: MutableList<Verification>? = null,
                         private var xmlString: String? = null) {

    fun getAdVerifications() = adVerifications

    fun getXmlString() = xmlString

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getAdVerifications.
     */
    fun setAdVerifications(adVerifications: MutableList<Verification>?) {
        this.adVerifications = adVerifications
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun setValue(value: String) {
        this.value = value
    }

    fun setXmlString(xmlString: String?) {
        this.xmlString = xmlString
    }

}
