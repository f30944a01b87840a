/*
 * Mutable holder for skip offset text, a duration, media files, ad parameters, tracking events,
 * click data, icons and a raw xmlString. equals and hashCode compare and mix the same eight fields
 * in declaration order and hand off to each nested type's own equality. Adding a field therefore
 * means updating all three overrides together.
 */
package vast

class Linear(
    var skipoffset: String? = null,
    var duration: Double? = null,
    var mediaFiles: LinearMedia? = null,
    var adParameters: AdParameters? = null,
    var trackingEvents: List<Tracking>? = null,
    var videoClicks: VideoClicks? = null,
    var icons: List<VastIcon>? = null,
    var xmlString: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Linear) return false

        if (skipoffset != other.skipoffset) return false
        if (duration != other.duration) return false
        if (mediaFiles != other.mediaFiles) return false
        if (adParameters != other.adParameters) return false
        // trackingEvents and icons compare as lists, element by element in order, and null is not
        // treated as equal to an empty list.
        if (trackingEvents != other.trackingEvents) return false
        if (videoClicks != other.videoClicks) return false
        if (icons != other.icons) return false
        if (xmlString != other.xmlString) return false

        return true
    }

    override fun hashCode(): Int {
        // All eight fields are nullable and null adds 0, so an instance with every field null
        // hashes to 0.
        var result = skipoffset?.hashCode() ?: 0
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (mediaFiles?.hashCode() ?: 0)
        result = 31 * result + (adParameters?.hashCode() ?: 0)
        result = 31 * result + (trackingEvents?.hashCode() ?: 0)
        result = 31 * result + (videoClicks?.hashCode() ?: 0)
        result = 31 * result + (icons?.hashCode() ?: 0)
        result = 31 * result + (xmlString?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Linear(skipoffset=$skipoffset, duration=$duration, mediaFiles=$mediaFiles, adParameters=$adParameters, trackingEvents=$trackingEvents, videoClicks=$videoClicks, icons=$icons, xmlString=$xmlString)"
    }
}
