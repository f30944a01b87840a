/*
 * Describes an ad event as a type from a sealed hierarchy, which lets a when over AdEventType be
 * checked for exhaustiveness. CommonEventTypes holds lifecycle states, AdPosition holds playback
 * points with fixed VAST events, OtherEvents holds manager-level happenings and AdBreak holds
 * break-wide events. All members except Progress are singleton objects, so they compare by
 * identity.
 */
package ad.player

import vast.Tracking

/**
 * One ad event: its type, the ad it concerns (null for break-wide events) and optional
 * parameters keyed by EventKey raw values.
 */
interface AdEvents {
    val type: AdEventType
    val ad: AdMediaFile?
    val parameters: Map<String, Any>?

    sealed class AdEventType {

        /**
         * States of an ad or of the ad manager. eventType is the VAST tracking event a state
         * fires, or null when it fires none.
         */
        sealed class CommonEventTypes(val eventType: Tracking.TrackingEvent? = null) : AdEventType() {
            /**
             * Most states fire no VAST event. Only Paused, Resumed, ViewEvent, Skipped and Closed
             * carry one.
             */
            object Attached : CommonEventTypes()
            object Requested : CommonEventTypes()
            object Loading : CommonEventTypes()
            object Loaded : CommonEventTypes()
            object NotReady : CommonEventTypes()
            object Ready : CommonEventTypes()
            object Starting : CommonEventTypes()
            object Stalled : CommonEventTypes()
            object Buffering : CommonEventTypes()
            object Buffered : CommonEventTypes()
            object Playing : CommonEventTypes()
            /**
             * Paused and Resumed map to the VAST pause and resume tracking events.
             */
            object Paused : CommonEventTypes(Tracking.TrackingEvent.PAUSE)
            object Resumed : CommonEventTypes(Tracking.TrackingEvent.RESUME)
            object ImpressionEvent : CommonEventTypes()
            object ViewEvent : CommonEventTypes(Tracking.TrackingEvent.CREATIVE_VIEW)
            /**
             * Skipped fires SKIP and Closed fires CLOSE_LINEAR; Dismissed and Interrupted fire
             * nothing.
             */
            object Skipped : CommonEventTypes(Tracking.TrackingEvent.SKIP)
            object Interrupted : CommonEventTypes()
            object Closed : CommonEventTypes(Tracking.TrackingEvent.CLOSE_LINEAR)
            object Dismissed : CommonEventTypes()
            object Failed : CommonEventTypes()
            object NotFound : CommonEventTypes()
            object CompletedEvent : CommonEventTypes()
            object AllAdsCompleted : CommonEventTypes()
            object Reset : CommonEventTypes()
            object NotUsed : CommonEventTypes()
            object Initialized : CommonEventTypes()
            object Unknown : CommonEventTypes()
        }

        /**
         * A point in the ad, as a fraction of its length, with the VAST event it fires. The
         * defaults are the quartiles; VAST progress offsets become Progress positions.
         */
        sealed class AdPosition(val time: Double, val eventType: Tracking.TrackingEvent) : AdEventType() {
            /**
             * time is a fraction of the ad's length. For a 30-second ad, FirstQuartile falls at
             * 0.25 × 30 = 7.5 s and Complete at 30 s.
             */
            object Start : AdPosition(0.0, Tracking.TrackingEvent.START)
            object FirstQuartile : AdPosition(0.25, Tracking.TrackingEvent.FIRST_QUARTILE)
            object Midpoint : AdPosition(0.5, Tracking.TrackingEvent.MIDPOINT)
            object ThirdQuartile : AdPosition(0.75, Tracking.TrackingEvent.THIRD_QUARTILE)
            object Complete : AdPosition(1.0, Tracking.TrackingEvent.COMPLETE)
            /**
             * As a data class, two Progress values with the same fraction are equal. Progress(0.5)
             * shares Midpoint's time but fires PROGRESS and is not equal to Midpoint.
             */
            data class Progress(val fraction: Double) : AdPosition(fraction, Tracking.TrackingEvent.PROGRESS)

            /**
             * Because the companion is named companion, Java reaches it as
             * AdPosition.companion.defaults(), while Kotlin calls AdPosition.defaults().
             */
            companion object companion {
                /**
                 * Builds a new list on each call, ordered by time from 0.0 to 1.0; Progress
                 * positions are never included.
                 */
                fun defaults(): List<AdPosition> = listOf(Start, FirstQuartile, Midpoint, ThirdQuartile, Complete)
            }
        }

        /**
         * Events of the ad manager that are not ad states.
         */
        sealed class OtherEvents : AdEventType() {
            object Prepare : OtherEvents()
            object AdAdded : OtherEvents()
            object AdRemoved : OtherEvents()
            object NoAdUrl : OtherEvents()
            object VolumeChanged : OtherEvents()
            /**
             * TrackerData reports every onAdError as this type, with the Error placed in
             * AdEvent.error.
             */
            object Error : OtherEvents()
        }

        // AdBreak.Start is a different object from AdPosition.Start, so code must qualify which
        // Start it means.
        sealed class AdBreak : AdEventType() {
            object Start : AdBreak()
        }
    }

    /**
     * Keys of AdEvents.parameters.
     */
    enum class EventKey(val rawValue: String) {
        EVENT_DELAY_KEY("delay"),
        EVENT_VOLUME_KEY("volume"),
        EVENT_NO_AD_URL_KEY("noAdUrl"),
    }
}
