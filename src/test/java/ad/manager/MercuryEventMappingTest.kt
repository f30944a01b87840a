/*
 * Checks how toMercuryEvent maps MercuryEventData: the event type becomes its lower-case name,
 * packageName the publisher bundle, width the asset width and meta the attributes, and background
 * is set to false.
 */
package ad.manager

import ad.manager.VastAd.VastUtils.toMercuryEvent
import ads.event.MercuryEvent
import app.mercury.MercuryEventData
import app.mercury.EventType
import org.junit.Assert.assertEquals
import org.junit.Test

class MercuryEventMappingTest {

    @Test
    fun eventTypeGoesToEventAndPackageToPublisherBundle() {
        val event = MercuryEventData(
            timestamp = 1L, eventType = EventType.FIRST_QUARTILE, sdkVersion = "AwSdk 1",
            correlationId = "c-1", packageName = "com.app", width = 300, adType = 1, podIndex = 2,
            meta = mapOf("k" to "v"),
        )
        val expected = MercuryEvent.newBuilder()
            .setEvent("first_quartile").setCorrelationId("c-1").setBackground(false)
            .setPublisherAppBundle("com.app").setPodIndex(2).setAssetWidth(300)
            .putAllAttributes(mapOf("k" to "v")).setAdType(1)
            .build()
        // Message equality covers every field, so timestamp and sdkVersion must not appear in the
        // result.
        assertEquals(expected, event.toMercuryEvent())

        // An event without a correlation id leaves the field unset
        val uncorrelated = MercuryEventData(timestamp = 1L, eventType = EventType.START, sdkVersion = "AwSdk 1")
        // Only event and background are set here, so the other defaults leave their fields unset
        // too.
        assertEquals(MercuryEvent.newBuilder().setEvent("start").setBackground(false).build(), uncorrelated.toMercuryEvent())
    }
}
