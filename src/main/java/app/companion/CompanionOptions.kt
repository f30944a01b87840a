package app.companion

import com.ad.core.companion.CompanionResourceType

/**
 * AdCompanionOptions
 *
 * Options for companion ads.
 *
 * @property extraExposureTime Additional time to keep the companion exposed.
 */
class CompanionOptions @JvmOverloads constructor(
    /** Extra exposure time for the companion ad. */
    val extraExposureTime: Double = 0.0,

    /** Preferred resource type to use when selecting companions. **/
    val preferredResourceType: CompanionResourceType = CompanionResourceType.FIRST_RESOURCE_AVAILABLE

) {
    /**
     * Only extraExposureTime appears in the text; preferredResourceType is left out.
     */
    override fun toString(): String {
        return "AdCompanionOptions (extraExposureTime = $extraExposureTime)"
    }
}
