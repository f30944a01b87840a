/*
 * Holds an ad system's value, version and XML string, all nullable.
 */
package vast

data class AdSystem(
        var value: String? = null,
        var version: String? = null,
        var xmlString: String? = null)
