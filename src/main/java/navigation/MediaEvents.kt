/*
 * Declares the navigation calls that screens use. Each names a Destination and may carry a station
 * feature, a feed, or an item of any type, and there is an optional navigator for opening profiles
 * by handle.
 */
package navigation

import com.renvolia.templateapp.core.startup.Startup

/**
 * The app's navigator: screens ask it to go to a destination.
 */
interface MediaEvents {

    enum class Destination {
        HOME, HOME2, STATION_CHANGE, SCHEDULE_DETAIL, ON_DEMAND, ON_DEMAND_CHANNELS, WEB, NEWS_ITEM_DETAIL,
        YOU_TUBE_ITEM_DETAIL, SLEEP_TIMER
    }

    interface ProfileNavigator {
        fun openProfile(handle: String)
    }

    val profileNavigator: ProfileNavigator?

    fun navigate(destination: Destination, feature: Startup.Station.Feature?)

    /**
     * feature and data default to null, so navigateTo(HOME) needs no other argument.
     */
    fun navigateTo(destination: Destination, feature: Startup.Station.Feature? = null, data: Any? = null)

    /** A null destination opens the feature's own screen. */
    fun openFeature(destination: Destination? = null, feature: Startup.Station.Feature)

    fun openOnDemandChannels(destination: Destination, feature: Startup.Station.Feature, channel: Startup.Station.Feed)

    fun openFeedItem(destination: Destination, feature: Startup.Station.Feature?, feed: Startup.Station.Feed?, item: Any)
}
