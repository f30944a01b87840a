package downloads

/** A request to download an episode's audio. */
class MessageEvent(val url: String, val title: String?)
