package com.ad.core.analytics

import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AnalyticsEventJsonAdapterTest {

    private val adapter = Moshi.Builder().build().adapter(AnalyticsEvent::class.java)

    @Test
    fun eventGoesToJsonAndBack() {
        val withCustom = AnalyticsEvent("ad-video-view-click", "ADREP", AnalyticsSeverity.ERROR,
            mapOf("adId" to "42"), mapOf("correlationId" to "c-1"))
        assertEquals(withCustom, adapter.fromJson(adapter.toJson(withCustom)))

        // Without customParams the key is left out and the default (null) applies.
        val plain = AnalyticsEvent("sdk-initialize", "LIFECYCLE", AnalyticsSeverity.INFO, mapOf("a" to "b"))
        val json = adapter.toJson(plain)
        assertEquals("{\"id\":\"sdk-initialize\",\"category\":\"LIFECYCLE\",\"level\":\"INFO\",\"params\":{\"a\":\"b\"}}", json)
        val decoded = adapter.fromJson(json)!!
        assertEquals(plain, decoded)
        assertNull(decoded.customParams)
    }

    @Test(expected = JsonDataException::class)
    fun missingRequiredFieldFails() {
        adapter.fromJson("{\"id\":\"x\",\"category\":\"y\",\"params\":{}}")
    }
}
