/*
 * Holds a resource's text plus optional apiFramework and type strings.
 */
package vast

data class ExecutableResource(
        var apiFramework: String? = null,
        var type: String? = null,
        var value: String = "",
        var xmlString: String? = null
)
