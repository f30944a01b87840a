package events

/**
 * Tracks stored events. Trackers that also number them implement EventIdResolver.
 */
interface EventTracker
