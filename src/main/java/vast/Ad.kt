/*
 * Models a VAST ad whose type string is stored raw and resolved on read.
 */
package vast

data class Ad(
        var id: String? = null,
        var sequence: Int? = -1,
        var conditionalAd: Boolean? = false,
        private var adType: String? = null,
        var inLine: InLine? = null,
        var wrapper: Wrapper? = null,
        var xmlString: String? = null) {

    val parsedAdType: AdType?
        get() {
            val type = this.adType ?: return null
            // Trims and ignores case, so " Video " gives VIDEO; an unrecognised string gives null.
            return AdType.values().find { it.rawValue.equals(type.trim(), ignoreCase = true) }
        }

    fun setAdType(adType: String?) {
        this.adType = adType
    }

    enum class AdType(val rawValue: String) {
        VIDEO("video"),
        AUDIO("audio"),
        HYBRID("hybrid")
    }
}
