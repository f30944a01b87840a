/*
 * Holds a wrapper ad's fields; vastAdTagUri is the only non-null string, and every list stays null
 * until assigned.
 */
package vast

/**
 * followAdditionalWrappers defaults to true and allowMultipleAds to false, while fallbackOnNoAd
 * starts null, leaving it unset rather than false.
 */
data class Wrapper(
        var adSystem: AdSystem? = null,
        var pricing: Pricing? = null,
        var viewableImpression: ViewableImpression? = null,
        var vastAdTagUri: String = "",
        var impressions: MutableList<Impression>? = null,
        var errors: MutableList<String>? = null,
        var adVerifications: MutableList<Verification>? = null,
        var creatives: MutableList<Creative>? = null,
        var extensions: MutableList<VastExtension>? = null,
        var blockedAdCategories: MutableList<BlockedAdCategories>? = null,
        var followAdditionalWrappers: Boolean? = true,
        var allowMultipleAds: Boolean? = false,
        var fallbackOnNoAd: Boolean? = null,
        var xmlString: String? = null
)
