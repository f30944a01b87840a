package fetch

/**
 * A named feed at a URL. The name is only used in log lines.
 */
class FeedDefinition(val name: String, val url: String)
