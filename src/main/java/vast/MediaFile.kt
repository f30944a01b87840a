/*
 * Mutable holder for one media file entry with sixteen fields: three non-null strings (value,
 * delivery, type), optional size, codec, id, bitrate, flag and type fields, and a raw xmlString.
 * equals, hashCode and toString cover all sixteen in the same declaration order, so any added
 * field must go into all three.
 */
package vast

class MediaFile(
    var value: String = "",
    var delivery: String = "",
    var type: String = "",
    var width: Int? = null,
    var height: Int? = null,
    var codec: String? = null,
    var id: String? = null,
    var bitrate: Int? = null,
    var minBitrate: Int? = null,
    var maxBitrate: Int? = null,
    var scalable: Boolean? = null,
    var maintainAspectRatio: Boolean? = null,
    var apiFramework: String? = null,
    var fileSize: Int? = null,
    var mediaType: String? = null,
    var xmlString: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaFile) return false

        if (value != other.value) return false
        if (delivery != other.delivery) return false
        if (type != other.type) return false
        // width, height and the bitrate fields compare as Int? values, so null differs from every
        // number, including 0.
        if (width != other.width) return false
        if (height != other.height) return false
        if (codec != other.codec) return false
        if (id != other.id) return false
        if (bitrate != other.bitrate) return false
        if (minBitrate != other.minBitrate) return false
        if (maxBitrate != other.maxBitrate) return false
        // scalable and maintainAspectRatio have three states: null, true and false are all
        // distinct for equality, and in hashing they add 0, 1231 and 1237.
        if (scalable != other.scalable) return false
        if (maintainAspectRatio != other.maintainAspectRatio) return false
        if (apiFramework != other.apiFramework) return false
        if (fileSize != other.fileSize) return false
        if (mediaType != other.mediaType) return false
        if (xmlString != other.xmlString) return false

        return true
    }

    override fun hashCode(): Int {
        // value, delivery and type are non-null and hashed directly. Each later step is 31 ×
        // result + next, wrapping on Int overflow, so value's hash ends up multiplied by 31
        // fifteen times.
        var result = value.hashCode()
        result = 31 * result + delivery.hashCode()
        result = 31 * result + type.hashCode()
        // An Int? hashes to its own value, so width = 640 adds 640 at this step, before twelve
        // more multiplications by 31.
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (codec?.hashCode() ?: 0)
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (bitrate?.hashCode() ?: 0)
        result = 31 * result + (minBitrate?.hashCode() ?: 0)
        result = 31 * result + (maxBitrate?.hashCode() ?: 0)
        result = 31 * result + (scalable?.hashCode() ?: 0)
        result = 31 * result + (maintainAspectRatio?.hashCode() ?: 0)
        result = 31 * result + (apiFramework?.hashCode() ?: 0)
        result = 31 * result + (fileSize?.hashCode() ?: 0)
        result = 31 * result + (mediaType?.hashCode() ?: 0)
        result = 31 * result + (xmlString?.hashCode() ?: 0)
        return result
    }

    /**
     * Every one of the sixteen fields is printed, with xmlString in full.
     */
    override fun toString(): String {
        return "MediaFile(value=$value, delivery=$delivery, type=$type, width=$width, height=$height, codec=$codec, id=$id, bitrate=$bitrate, minBitrate=$minBitrate, maxBitrate=$maxBitrate, scalable=$scalable, maintainAspectRatio=$maintainAspectRatio, apiFramework=$apiFramework, fileSize=$fileSize, mediaType=$mediaType, xmlString=$xmlString)"
    }
}
