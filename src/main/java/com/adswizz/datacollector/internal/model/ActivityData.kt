package com.adswizz.datacollector.internal.model

/**
 * One motion-activity transition: the time it was received, the five-character activity flags
 * and "ENTER", "EXIT" or "UNKNOWN".
 */
data class ActivityData(
    val timestamp: Long,
    val activities: String,
    val transitionType: String
)
