/*
 * Holds static resource content, its creative type and XML string.
 */
package vast

data class StaticResource(
        var value: String? = null,
        var creativeType: String? = null,
        var xmlString: String? = null)
