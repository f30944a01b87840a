/*
 * settings stays null until init runs, and a later init replaces the earlier settings.
 */
package app.tracking

import app.settings.Settings

/**
 * The app's tracking entry point; components started by the system (alarm and boot receivers)
 * initialise it with the app settings before they run.
 */
object Tracker {

    var settings: Settings? = null
        private set

    fun init(settings: Settings) {
        this.settings = settings
    }
}
