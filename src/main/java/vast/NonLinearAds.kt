/*
 * Groups non-linear creatives with tracking events and an XML string.
 */
package vast

data class NonLinearAds(
        var nonLinearList: List<NonLinear>? = null,
        var trackingEvents: List<Tracking>? = null,
        var xmlString: String? = null)
