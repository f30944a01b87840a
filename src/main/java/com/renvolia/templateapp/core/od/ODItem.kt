/*
 * An on-demand entry; transient feature and feed are filled by ODFeed after parsing.
 */
package com.renvolia.templateapp.core.od

import com.renvolia.templateapp.core.startup.Startup

class ODItem {
    var title: String? = null

    @Transient
    lateinit var feature: Startup.Station.Feature

    @Transient
    var feed: Startup.Station.Feed? = null
}
