/*
 * Holds the values for one companion as mutable, nullable properties: resource lists, click and
 * tracking lists, size and slot attributes, and a string kept alongside them.
 */
package vast

import java.math.BigDecimal

/**
 * Every property defaults to null except renderingMode, which starts as "default"; the generated
 * equals and copy cover all of them, xmlString included.
 */
data class CompanionVast(
    var staticResources: List<StaticResource>? = null,
    var iFrameResources: List<String>? = null,
    var htmlResources: List<String>? = null,
    var adParameters: AdParameters? = null,
    var altText: String? = null,
    var companionClickThrough: String? = null,
    var companionClickTracking: List<ClickTracking>? = null,
    var trackingEvents: List<Tracking>? = null,

    var width: Int? = null,
    var height: Int? = null,
    var id: String? = null,
    var assetWidth: Int? = null,
    var assetHeight: Int? = null,
    var expandedWidth: Int? = null,
    var expandedHeight: Int? = null,
    var apiFramework: String? = null,
    var adSlotId: String? = null,
    var pxRatio: BigDecimal? = null,
    var renderingMode: String? = "default",

    var xmlString: String? = null
)
