package com.ad.core.analytics

import com.ad.core.analytics.AnalyticsLevels.AnalyticsSeverity
import org.junit.Assert.assertTrue
import org.junit.Test

class AnalyticsLevelsTest {

    @Test
    fun levelLetsThroughEventsAtOrAboveIt() {
        assertTrue(AnalyticsSeverity.INFO.compare(AnalyticsSeverity.ERROR) >= 0)
        assertTrue(AnalyticsSeverity.INFO.compare(AnalyticsSeverity.INFO) >= 0)
        assertTrue(AnalyticsSeverity.ERROR.compare(AnalyticsSeverity.INFO) < 0)
    }
}
