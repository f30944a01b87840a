package events

/** Receives the events of a video player. */
interface EventSink
