package ad.breaks

/**
 * One ad break announced in a stream's "adwData=" metadata: its length in seconds, the ad id, the
 * companion zone, and the break context both decoded and as sent.
 */
data class AdBreakMetadata(
    val duration: Double,
    val adId: String?,
    val companionZoneId: String?,
    val context: String?,
    val rawContext: String?,
    val isValid: Boolean
)
