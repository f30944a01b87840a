package vast

/**
 * One NonLinear element of NonLinearAds. Every property defaults to null.
 */
data class NonLinear(
    var id: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var expandedWidth: Int? = null,
    var expandedHeight: Int? = null,
    var scalable: Boolean? = null,
    var maintainAspectRatio: Boolean? = null,
    var apiFramework: String? = null,
    var minSuggestedDuration: Double? = null,
    var adParameters: AdParameters? = null,
    var staticResources: List<StaticResource>? = null,
    var iFrameResources: List<String>? = null,
    var htmlResources: List<String>? = null,
    var nonLinearClickThrough: String? = null,
    var nonLinearClickTrackings: List<ClickTracking>? = null,
    var xmlString: String? = null
)
