/*
 * Holds one icon's resources, view-tracking strings and click data together with its size,
 * placement, timing and framework attributes, each nullable and mutable.
 */
package vast

import java.math.BigDecimal

/**
 * Every property defaults to null; position and offset stay strings while duration is a Double.
 */
data class VastIcon(
    var iconViewTrackingList: List<String>? = null,
    var staticResources: List<StaticResource>? = null,
    var iFrameResources: List<String>? = null,
    var htmlResources: List<String>? = null,
    var iconClicks: IconClicks? = null,
    var program: String? = null,
    var width: Int? = null,
    var height: Int? = null,
    var xPosition: String? = null,
    var yPosition: String? = null,
    var duration: Double? = null,
    var offset: String? = null,
    var apiFramework: String? = null,
    var pxratio: BigDecimal? = null,

    var xmlString: String? = null
)
