package fetch

/**
 * Where a feed is fetched from.
 */
class FeedSpec(val definition: FeedDefinition)
