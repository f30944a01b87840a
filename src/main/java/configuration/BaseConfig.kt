package configuration

/**
 * The base of the app's configuration holders.
 */
open class BaseConfig
