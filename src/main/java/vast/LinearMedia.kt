package vast

/**
 * The MediaFiles element of a Linear creative.
 */
data class LinearMedia(
    var mediaFileList: List<MediaFile>? = null,
    var mezzanine: Mezzanine? = null,
    var closedCaptionFiles: List<ClosedCaptionFile>? = null,
    var xmlString: String? = null
)
