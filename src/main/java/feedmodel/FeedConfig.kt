package feedmodel

import fetch.FeedSpec

/**
 * A feed's source and, for the app's own feeds, the credentials sent with the request.
 */
class FeedConfig(
    val source: FeedSpec,
    val username: String? = null,
    val password: String? = null
)
