/*
 * Encodes each Mercury event into a fresh storable record. Every call draws a new UUID, so
 * encoding the same event twice gives two distinct records. NO_WRAP keeps the Base64 client fields
 * on a single line with no newline characters.
 */
package app.mercury

import ad.manager.VastAd.VastUtils.toMercuryEvent
import ads.event.ClientFieldsEvent
import android.util.Base64
import storage.Event2
import java.util.UUID

/**
 * Encodes mapped Mercury events into the records the sync queue stores: a new event uuid, the
 * client fields in Base64 and the MercuryEvent message as payload.
 */
class AdEventsFactory {

    fun encode(event: MercuryEventData, clientFields: ClientFieldsEvent): Event2 =
        Event2(
            UUID.randomUUID().toString(),
            PAYLOAD_MESSAGE_TYPE,
            Base64.encodeToString(clientFields.toByteArray(), Base64.NO_WRAP),
            event.toMercuryEvent().toByteArray()
        )

    private companion object {
        const val PAYLOAD_MESSAGE_TYPE = "MercuryEvent"
    }
}
