/*
 * Pairs an optional click-through string with an optional list of tracking entries.
 */
package vast

data class IconClicks(
        var iconClickThrough: String? = null,
        var iconClickTrackingList: MutableList<IconClickTracking>? = null,
        var xmlString: String? = null
)
