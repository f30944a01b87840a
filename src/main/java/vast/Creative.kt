/*
 * Holds a creative's fields as mutable, nullable properties, so an instance can start empty and be
 * filled one field at a time.
 */
package vast

/**
 * As a data class, equality and hashCode compare every property, xmlString included.
 */
data class Creative(
        var creativeId: String? = null,
        var adId: String? = null,
        var sequence: Int? = null,
        var apiFramework: String? = null,
        var universalAdId: UniversalAdId? = null,
        var creativeExtensions: List<CreativeExtension>? = null,
        var linear: Linear? = null,
        var nonLinearAds: NonLinearAds? = null,
        var vallaNo: VallaNo? = null,
        var xmlString: String? = null
)
