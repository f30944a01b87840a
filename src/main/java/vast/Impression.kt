/*
 * Mutable value holder whose equals, hashCode and toString all use the same three fields, so
 * separately built instances with equal fields compare and hash alike.
 */
package vast

class Impression(
    var value: String = "",
    var impressionId: String? = null,
    var xmlString: String? = null
) {

    companion object {}

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Impression) return false

        if (value != other.value) return false
        if (impressionId != other.impressionId) return false
        if (xmlString != other.xmlString) return false

        return true
    }

    /**
     * Changing any var after the object is stored in a hash set or used as a map key changes this
     * result, so the object can no longer be found there.
     */
    override fun hashCode(): Int {
        var result = value.hashCode()
        result = 31 * result + (impressionId?.hashCode() ?: 0)
        result = 31 * result + (xmlString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Impression(value=$value, impressionId=$impressionId, xmlString=$xmlString)"
    }
}
