package events

/**
 * A stored event, known by its key.
 */
data class Event2(val eventKey: String)
