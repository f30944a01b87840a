package app.alarm2

/**
 * Configuration of an alarm scheduler.
 */
abstract class AlarmConfig
