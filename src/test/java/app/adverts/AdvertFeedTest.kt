/*
 * Loads an advert feed from a local feed server and checks the defaults filled into its campaigns,
 * then checks what a failed fetch leaves behind. AdvertFeed is built from a FeedConfig that names
 * the feed URL, and load returns the parsed payload or null.
 */
package app.adverts

import com.renvolia.templateapp.core.feedServer
import feedmodel.FeedConfig
import fetch.FeedDefinition
import fetch.FeedSpec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdvertFeedTest {

    /**
     * Both feeds are named "Adverts"; only the URL differs between them.
     */
    private fun advertFeed(url: String) =
        AdvertFeed(FeedConfig(FeedSpec(FeedDefinition("Adverts", url))))

    @Test
    fun loadsCampaignGroupsWithTheirDefaults() {
        val server = feedServer()
        try {
            val payload = advertFeed(server.url("/adverts.json").toString()).load()
            val ads = payload!!.groups!!.single().ads!!
            // The feed holds a single group, and its ads keep the order they have in the file.
            assertEquals(listOf("spring", "house"), ads.map { it.adId })

            val spring = ads[0]
            assertEquals(1772323200000L, spring.startTimeMillis)
            assertEquals(5L, spring.frequencyCap)
            // spring sets a start time and a frequency cap but no display limit, so
            // displayUntilMillis is Long.MAX_VALUE.
            assertEquals(Long.MAX_VALUE, spring.displayUntilMillis)

            // A campaign without dates or limits gets 0 ms dates, no expiry and a cap of 30.
            val house = ads[1]
            assertEquals(0L, house.startTimeMillis)
            assertEquals(0L, house.endTimeMillis)
            assertEquals(30L, house.frequencyCap)
            assertEquals(Long.MAX_VALUE, house.expiryMillis)

            // A feed that cannot be fetched gives no payload and is marked failed.
            val missing = advertFeed(server.url("/missing.json").toString())
            assertNull(missing.load())
            assertTrue(missing.failed)
        } finally {
            // The server is shut down in finally so that a failed assertion still stops it.
            server.shutdown()
        }
    }
}
