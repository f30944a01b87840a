/*
 * Example: with ERROR as the threshold, ERROR.compare(INFO) is INFO.compareTo(ERROR), which is
 * negative, so an INFO event falls below it.
 */
package com.ad.core.analytics

/**
 * Severity of an analytics event.
 */
interface AnalyticsLevels {

    /** Ordered from the least to the most severe. */
    enum class AnalyticsSeverity {
        INFO,
        ERROR;

        /**
         * Compares this level, used as a threshold, with the level of an event: negative when the
         * event is less severe than the threshold.
         */
        fun compare(other: AnalyticsSeverity): Int = other.compareTo(this)
    }
}
