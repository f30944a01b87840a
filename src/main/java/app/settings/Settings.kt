package app.settings

/** The app settings handed to the trackers. */
object Settings
