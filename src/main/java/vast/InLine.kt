/*
 * Mutable holder for an inline entry's parts: error and extension lists, descriptive text, nested
 * objects such as advertiser, pricing, survey and verification data, plus impressions and
 * creatives. Equality and hashing are structural and hand off to the nested types' own equals and
 * hashCode. All three overrides walk the same sixteen fields in declaration order, so a new field
 * must be added to each of them.
 */
package vast

/**
 * impressions and creatives default to a new empty ArrayList on each constructor call, so they are
 * never null and default instances do not share one list; the other collections stay null until
 * set.
 */
class InLine(
    var errors: List<String>? = null,
    var extensions: List<VastExtension>? = null,
    var description: String? = null,
    var categories: List<Category>? = null,
    var advertiser: Advertiser? = null,
    var pricing: Pricing? = null,
    var expires: Int? = null,
    var survey: Survey? = null,
    var viewableImpression: ViewableImpression? = null,
    var adVerifications: List<Verification>? = null,
    var adSystem: AdSystem? = null,
    var impressions: MutableList<Impression> = arrayListOf(),
    var creatives: MutableList<Creative> = arrayListOf(),
    var adTitle: String? = null,
    var adServingId: String? = null,
    var xmlString: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InLine) return false

        // Lists compare element by element in order, so the same items in another order make two
        // objects unequal, and a null list never equals an empty one.
        if (errors != other.errors) return false
        if (extensions != other.extensions) return false
        if (description != other.description) return false
        if (categories != other.categories) return false
        if (advertiser != other.advertiser) return false
        if (pricing != other.pricing) return false
        if (expires != other.expires) return false
        if (survey != other.survey) return false
        if (viewableImpression != other.viewableImpression) return false
        if (adVerifications != other.adVerifications) return false
        if (adSystem != other.adSystem) return false
        if (impressions != other.impressions) return false
        if (creatives != other.creatives) return false
        if (adTitle != other.adTitle) return false
        if (adServingId != other.adServingId) return false
        if (xmlString != other.xmlString) return false

        return true
    }

    override fun hashCode(): Int {
        // Each null field adds 0, and each step computes 31 × result + next, with Int overflow
        // wrapping silently.
        var result = errors?.hashCode() ?: 0
        result = 31 * result + (extensions?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (categories?.hashCode() ?: 0)
        result = 31 * result + (advertiser?.hashCode() ?: 0)
        result = 31 * result + (pricing?.hashCode() ?: 0)
        result = 31 * result + (expires?.hashCode() ?: 0)
        result = 31 * result + (survey?.hashCode() ?: 0)
        result = 31 * result + (viewableImpression?.hashCode() ?: 0)
        result = 31 * result + (adVerifications?.hashCode() ?: 0)
        result = 31 * result + (adSystem?.hashCode() ?: 0)
        // impressions and creatives are non-null, so they are hashed directly. An empty list
        // hashes to 1, not 0, so a default InLine gives 0 up to here, then 1, then 32 after
        // creatives, then 992, 30752 and finally 953312.
        result = 31 * result + impressions.hashCode()
        result = 31 * result + creatives.hashCode()
        result = 31 * result + (adTitle?.hashCode() ?: 0)
        result = 31 * result + (adServingId?.hashCode() ?: 0)
        result = 31 * result + (xmlString?.hashCode() ?: 0)
        return result
    }

    /**
     * Nested objects and lists print through their own toString, and xmlString is included whole,
     * so the text can be long.
     */
    override fun toString(): String {
        return "InLine(errors=$errors, extensions=$extensions, description=$description, categories=$categories, advertiser=$advertiser, pricing=$pricing, expires=$expires, survey=$survey, viewableImpression=$viewableImpression, adVerifications=$adVerifications, adSystem=$adSystem, impressions=$impressions, creatives=$creatives, adTitle=$adTitle, adServingId=$adServingId, xmlString=$xmlString)"
    }
}
