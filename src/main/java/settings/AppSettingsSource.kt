package settings

/**
 * Where the app's settings come from; token identifies the app's configuration.
 */
class AppSettingsSource(val token: String?)
