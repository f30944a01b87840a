/*
 * Holds nullable value and id strings that default to empty, not null.
 */
package vast

data class IconClickTracking(
        var value: String? = "",
        var id: String? = "",
        var xmlString: String? = null)
