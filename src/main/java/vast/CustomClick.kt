/*
 * Holds a custom click's text, empty by default, and optional id.
 */
package vast

data class CustomClick(var value: String = "",
                       var id: String? = null,
                       var xmlString: String? = null
)
