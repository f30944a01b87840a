/*
 * A social post; the transient feature is filled by SocialFeed after parsing.
 */
package com.renvolia.templateapp.core.social

import com.renvolia.templateapp.core.startup.Startup

class SocialItem {
    var title: String? = null

    @Transient
    lateinit var feature: Startup.Station.Feature
}
