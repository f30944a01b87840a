/*
 * Mutable holder whose equals, hashCode and toString all cover the four fields apiFramework,
 * browserOptional, value and xmlString, so equal field sets give equal hashes.
 */
package vast

class JavaScriptResource(
    var apiFramework: String? = null,
    var browserOptional: Boolean? = null,
    var value: String = "",
    var xmlString: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JavaScriptResource) return false

        if (apiFramework != other.apiFramework) return false
        // browserOptional is a nullable Boolean, so null, false and true count as three distinct
        // values here.
        if (browserOptional != other.browserOptional) return false
        if (value != other.value) return false
        if (xmlString != other.xmlString) return false

        return true
    }

    override fun hashCode(): Int {
        var result = apiFramework?.hashCode() ?: 0
        result = 31 * result + (browserOptional?.hashCode() ?: 0)
        // value is non-null, so it is hashed without the ?: 0 fallback that the nullable fields
        // use.
        result = 31 * result + value.hashCode()
        result = 31 * result + (xmlString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "JavaScriptResource(apiFramework=$apiFramework, browserOptional=$browserOptional, value=$value, xmlString=$xmlString)"
    }
}
