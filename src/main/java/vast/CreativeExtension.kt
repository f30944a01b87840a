/*
 * Holds extension text, type and attributes, with a fresh map per instance.
 */
package vast

data class CreativeExtension(
        var value: String = "",
        var type: String? = null,
        var attributes: MutableMap<String, String> = mutableMapOf(),
        var xmlString: String? = null
)
