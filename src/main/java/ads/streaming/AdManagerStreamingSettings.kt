/*
 * Holds three streaming ad settings: an optional ad player, an enqueue flag and an optional video
 * view id. The constructor is private, so instances can only be made through the nested Builder.
 * build() copies the builder's current values into a new object, so later setter calls do not
 * change objects that were already built.
 */
package ads.streaming

import ad.player.AdPlayer

class AdManagerStreamingSettings private constructor(
    val adPlayerInstance: AdPlayer?,
    val enqueueEnabled: Boolean,
    val videoViewId: Int?,

    ) {

    /**
     * A default build prints as AdManagerStreamingSettings (adPlayerInstance = null,
     * enqueueEnabled = true, videoViewId = null).
     */
    override fun toString(): String {

        val stringBuilder = StringBuilder()
        stringBuilder.append("AdManagerStreamingSettings (")

        stringBuilder.append("adPlayerInstance = ").append(adPlayerInstance).append(", ")
        stringBuilder.append("enqueueEnabled = ").append(enqueueEnabled).append(", ")
        stringBuilder.append("videoViewId = ").append(videoViewId)

        stringBuilder.append(")")
        return stringBuilder.toString()

    }

    /**
     * Starts with no player, no view id and enqueue on; setters return the builder for chaining
     * and can be called in any order, with the last value winning.
     */
    class Builder {

        private var adPlayerInstance: AdPlayer? = null
        private var videoViewId: Int? = null

        private var enqueueEnabled = true


        fun setAdPlayerInstance(adsPlayerInstance: AdPlayer): Builder {

            this.adPlayerInstance = adsPlayerInstance
            return this
        }

        fun setEnqueueEnabled(enqueueEnabled: Boolean): Builder {
            this.enqueueEnabled = enqueueEnabled
            return this
        }

        /**
         * Accepts null, so a caller can clear an id set earlier.
         */
        fun setVideoViewId(videoViewId: Int?): Builder {
            this.videoViewId = videoViewId
            return this
        }

        fun build(): AdManagerStreamingSettings {
            return AdManagerStreamingSettings(
                adPlayerInstance, enqueueEnabled, videoViewId
            )
        }


    }
}
