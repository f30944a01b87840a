/*
 * Models one tracking entry: a value, an event name, an optional offset string and raw XML, all
 * set after construction. getParsedOffset turns the stored offset string into a typed Offset on
 * each call, using the imported VastUtils parsers. The nested enums name ad metric kinds and
 * tracking events along with their string forms.
 */
package vast

import ad.manager.VastAd.VastUtils.parseToDurationInDouble
import ad.manager.VastAd.VastUtils.parseToPercentInDouble

data class Tracking(private var value: String = "",
                    private var event: String? = null,
                    private var offset: String? = null,
                    private var xmlString: String? = null) {

    fun getValue() = value

    fun getEvent() = event

    /**
     * Tries the duration parser first and the percent parser only when that returns null. The
     * lambda ends in an assignment, so its let yields Unit and never triggers the elvis. Returns
     * null when offset is null or both parsers reject the string.
     */
    fun getParsedOffset(): Offset? {
        var parsedOffset: Offset? = null
        offset?.let { offsetString ->
            offsetString.parseToDurationInDouble()?.let { durationValue ->
                parsedOffset = Offset.AbsoluteOffset(durationValue)
            } ?: offsetString.parseToPercentInDouble()?.let { percentValue ->
                parsedOffset = Offset.PercentOffset(percentValue)
            }
        }
        return parsedOffset
    }

    /**
     * Both subclasses carry one Double; the subclass, not the number, tells whether value is an
     * absolute duration or a percentage.
     */
    sealed class Offset(val value: Double) {
        class PercentOffset(value: Double) : Offset(value = value)
        class AbsoluteOffset(value: Double) : Offset(value = value)
    }

    fun getXmlString() = xmlString

    fun setValue(value: String) {
        this.value = value
    }

    fun setEvent(event: String?) {
        this.event = event
    }

    fun setOffset(offset: String?) {
        this.offset = offset
    }

    fun setXmlString(xmlString: String?) {
        this.xmlString = xmlString
    }

    enum class AdMetricType(private val rawValue: String) {
        LINEAR_AD_METRIC("linear"),
        NONLINEAR_AD_METRIC("nonLinear"),
        COMPANION_AD_METRIC("companion");

        fun getRawValue() = rawValue
    }

    enum class TrackingEvent {
        UNKNOWN,
        MUTE,
        UNMUTE,
        PAUSE,
        RESUME,
        REWIND,
        SKIP,
        PLAYER_EXPAND,
        PLAYER_COLLAPSE,
        NOT_USED,
        LOADED,
        START,
        FIRST_QUARTILE,
        MIDPOINT,
        THIRD_QUARTILE,
        COMPLETE,
        PROGRESS,
        CLOSE_LINEAR,
        CREATIVE_VIEW,
        ACCEPT_INVITATION,
        AD_EXPAND,
        AD_COLLAPSE,
        MINIMIZE,
        CLOSE,
        OVERLAY_VIEW_DURATION,
        OTHER_AD_INTERACTION;

        /**
         * This when is an expression body, so it must stay exhaustive: a new constant fails to
         * compile until it gets a string here. For example, MUTE gives "mute" and PLAYER_EXPAND
         * gives "playerExpand".
         */
        fun toStringValue() = when (this) {
            UNKNOWN -> "unknown"
            MUTE -> "mute"
            UNMUTE -> "unmute"
            PAUSE -> "pause"
            RESUME -> "resume"
            REWIND -> "rewind"
            SKIP -> "skip"
            PLAYER_EXPAND -> "playerExpand"
            PLAYER_COLLAPSE -> "playerCollapse"
            NOT_USED -> "notUsed"
            LOADED -> "loaded"
            START -> "start"
            FIRST_QUARTILE -> "firstQuartile"
            MIDPOINT -> "midpoint"
            THIRD_QUARTILE -> "thirdQuartile"
            COMPLETE -> "complete"
            PROGRESS -> "progress"
            CLOSE_LINEAR -> "closeLinear"
            CREATIVE_VIEW -> "creativeView"
            ACCEPT_INVITATION -> "acceptInvitation"
            AD_EXPAND -> "adExpand"
            AD_COLLAPSE -> "adCollapse"
            MINIMIZE -> "minimize"
            CLOSE -> "close"
            OVERLAY_VIEW_DURATION -> "overlayViewDuration"
            OTHER_AD_INTERACTION -> "otherAdInteraction"
        }
    }

}
