package app.logging

/** The one logger (logging.AppLogger) under the name that the alarm code imports. */
typealias Logger = logging.AppLogger
