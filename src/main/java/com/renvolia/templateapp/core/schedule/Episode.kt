/*
 * A schedule entry that ScheduleFeedRepo groups by day.
 */
package com.renvolia.templateapp.core.schedule

import java.util.Calendar

/**
 * A scheduled programme; start and end are epoch milliseconds.
 */
class Episode {
    var episodeTitle: String? = null
    var squareImage: String? = null
    var widescreenImage: String? = null
    var start: Long = 0L
    var end: Long = 0L

    /**
     * Read in the device's default time zone, from 1 to 366.
     */
    val dayOfTheYear: Int
        get() = Calendar.getInstance().apply { timeInMillis = start }.get(Calendar.DAY_OF_YEAR)
}
