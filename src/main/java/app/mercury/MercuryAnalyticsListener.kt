package app.mercury

import analytics.sink.AnalyticsListener
import com.ad.core.analytics.AnalyticsEvent

/**
 * Turns each analytics event into Mercury events and hands them to the sync queue.
 */
internal class MercuryAnalyticsListener(
    private val mapper: AnalyticsEventMapper,
    private val encoder: AdEventsFactory,
    private val queue: EventSyncQueue,
) : AnalyticsListener {

    override fun trackEvent(event: AnalyticsEvent) {
        val records = mapper.mapAnalyticsEvent(event).map { encoder.encode(it, mapper.mapClientFields(event, it)) }
        if (records.isNotEmpty()) {
            queue.storeEvents(records)
        }
    }
}
