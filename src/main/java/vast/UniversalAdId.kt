/*
 * Mutable holder for an ad id value and its registry, both non-null and defaulting to "unknown",
 * plus optional raw XML.
 */
package vast

data class UniversalAdId(private var value: String = "unknown",
                         private var idRegistry: String = "unknown",
                         private var xmlString: String? = null) {

    fun getXmlString() = xmlString

    fun setIdRegistry(idRegistry: String) {
        this.idRegistry = idRegistry
    }

    fun setValue(value: String) {
        this.value = value
    }

    fun setXmlString(xmlString: String?) {
        this.xmlString = xmlString
    }

    /**
     * The empty companion lets extension functions be declared on UniversalAdId.Companion.
     */
    companion object

}
