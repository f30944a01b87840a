package wg

/**
 * Base of an ad provider's configuration.
 */
abstract class MediaEvents
