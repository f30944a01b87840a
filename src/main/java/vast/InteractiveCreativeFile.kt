/*
 * Mutable holder with structural equals, hashCode and toString over the same five nullable fields,
 * so two instances with equal fields compare and hash alike.
 */
package vast

class InteractiveCreativeFile(
    var value: String? = null,
    var type: String? = null,
    var apiFramework: String? = null,
    var variableDuration: Boolean? = null,
    var xmlString: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InteractiveCreativeFile) return false

        if (value != other.value) return false
        if (type != other.type) return false
        if (apiFramework != other.apiFramework) return false
        if (variableDuration != other.variableDuration) return false
        if (xmlString != other.xmlString) return false

        return true
    }

    /**
     * Null fields add 0, and a Boolean hashes to 1231 for true or 1237 for false. With only
     * variableDuration = true set, the steps give 0, 0, 0 and 1231, and the last step gives 31 ×
     * 1231 = 38161.
     */
    override fun hashCode(): Int {
        var result = value?.hashCode() ?: 0
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (apiFramework?.hashCode() ?: 0)
        result = 31 * result + (variableDuration?.hashCode() ?: 0)
        result = 31 * result + (xmlString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InteractiveCreativeFile(value=$value, type=$type, apiFramework=$apiFramework, variableDuration=$variableDuration, xmlString=$xmlString)"
    }
}
