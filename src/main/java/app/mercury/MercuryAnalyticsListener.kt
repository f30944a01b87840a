/*
 * Bridges analytics events into Mercury storage. trackEvent maps one analytics event to zero or
 * more Mercury events. It pairs each one with client fields mapped from the same analytics and
 * Mercury event, encodes them, and stores the whole batch in a single call. create wires the
 * mapper, encoder and queue for one connector.
 */
package app.mercury

import analytics.sink.AnalyticsListener
import android.content.Context
import app.network.DeviceNetworkObserver
import app.work.remote.RemoteWorkManager
import com.ad.core.analytics.AnalyticsEvent
import com.adswizz.core.zc.model.ZCAnalyticsConnector
import com.adswizz.mercury.plugin.internal.db.MercuryEventDatabase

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
        // An event that maps to nothing skips the queue, so storeEvents never receives an empty
        // list.
        if (records.isNotEmpty()) {
            queue.storeEvents(records)
        }
    }

    companion object {
        /**
         * The pipeline of a Mercury connector: events are stored and synced to its endpoint in
         * batches of its batch size; none without an endpoint.
         */
        fun create(context: Context, connector: ZCAnalyticsConnector): MercuryAnalyticsListener? {
            val endpoint = connector.endpoint ?: return null
            // If RemoteWorkManager.getInstance throws IllegalStateException, the queue gets a null
            // work manager instead of the creation failing.
            val workManager = try {
                RemoteWorkManager.getInstance(context)
            } catch (e: IllegalStateException) {
                null
            }
            // The mapper and the listener share one encoder instance.
            val encoder = AdEventsFactory()
            return MercuryAnalyticsListener(
                AnalyticsEventMapper(context, DeviceNetworkObserver(context), encoder),
                encoder,
                EventSyncQueue(endpoint, MercuryEventDatabase(context), workManager, connector.batchSize)
            )
        }
    }
}
