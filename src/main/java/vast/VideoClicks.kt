/*
 * Groups an optional click-through, click-tracking and custom-click lists, and xmlString.
 */
package vast

data class VideoClicks(
    var clickThrough: ClickThrough? = null,
    var clickTrackingList: List<ClickTracking>? = null,
    var customClicks: List<CustomClick>? = null,

    var xmlString: String? = null
)
