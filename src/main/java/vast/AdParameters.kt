/*
 * Holds ad parameter text, an XML-encoded flag and an XML string.
 */
package vast

data class AdParameters(
        var value: String? = null,
        var xmlEncoded: Boolean? = null,
        var xmlString: String? = null)
