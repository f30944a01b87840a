package sharing

/** Text to share, with an optional subject. */
class ShareTask(val text: String, val subject: String?)
