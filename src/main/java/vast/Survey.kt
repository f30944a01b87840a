/*
 * Holds survey text, non-null and empty by default, plus type.
 */
package vast

data class Survey(
        var value: String = "",
        var type: String? = null,
        var xmlString: String? = null)
