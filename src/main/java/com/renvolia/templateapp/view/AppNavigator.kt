/*
 * Every navigation call funnels into navigateTo. It records destination and data, retitles the
 * activity and acts on two destinations. STATION_CHANGE with a String id loads that station
 * through PlayerCore and reports the result on the UI thread through onStationChanged, which
 * Home2Fragment sets. WEB with a String opens it as a view intent.
 */
package com.renvolia.templateapp.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.startup.Startup
import navigation.MediaEvents

/**
 * The app's navigator. The app has one screen, the home screen: a station change reloads it, a
 * web link opens outside the app, and other destinations are recorded as the current
 * one, with the feature's title as the screen's title.
 */
class AppNavigator(private val activity: AppCompatActivity) : MediaEvents {

    /**
     * Destination and data of the latest navigateTo call, kept for readers elsewhere; both are
     * replaced on every call, even when nothing else happens.
     */
    var destination: MediaEvents.Destination? = null
        private set
    var data: Any? = null
        private set

    /** Called when a station change has loaded, with whether it succeeded. */
    var onStationChanged: ((Boolean) -> Unit)? = null

    /** The app has no profile screen. */
    override val profileNavigator: MediaEvents.ProfileNavigator? = null

    override fun navigate(destination: MediaEvents.Destination, feature: Startup.Station.Feature?) {
        navigateTo(destination, feature)
    }

    override fun navigateTo(destination: MediaEvents.Destination, feature: Startup.Station.Feature?, data: Any?) {
        this.destination = destination
        this.data = data
        // A feature without a title leaves the activity's title as the last one set.
        feature?.title?.let { activity.title = it }
        when {
            // Data of any other type is only recorded: the station id must arrive as a String.
            destination == MediaEvents.Destination.STATION_CHANGE && data is String ->
                PlayerCore.setCurrentStation(data) { ok -> activity.runOnUiThread { onStationChanged?.invoke(ok) } }
            destination == MediaEvents.Destination.WEB && data is String -> open(data)
        }
    }

    override fun openFeature(destination: MediaEvents.Destination?, feature: Startup.Station.Feature) {
        // A null destination falls back to HOME.
        navigateTo(destination ?: MediaEvents.Destination.HOME, feature)
    }

    override fun openOnDemandChannels(destination: MediaEvents.Destination, feature: Startup.Station.Feature, channel: Startup.Station.Feed) {
        navigateTo(destination, feature, channel)
    }

    override fun openFeedItem(destination: MediaEvents.Destination, feature: Startup.Station.Feature?, feed: Startup.Station.Feed?, item: Any) {
        navigateTo(destination, feature, item)
    }

    /**
     * When no installed app handles the URI, the exception is caught and nothing happens.
     */
    fun open(url: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
        }
    }
}
