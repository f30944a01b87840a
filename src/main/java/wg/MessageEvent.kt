package wg

/** An extra of an ad request, e.g. an ad size. */
interface MessageEvent
