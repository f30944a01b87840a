/*
 * A YouTube entry. YouTubeFeed sets the transient feature and feed, and reading feature before
 * that throws.
 */
package com.renvolia.templateapp.core.youtube

import com.renvolia.templateapp.core.startup.Startup

class YouTubeItem {
    var title: String? = null

    @Transient
    lateinit var feature: Startup.Station.Feature

    @Transient
    var feed: Startup.Station.Feed? = null
}
