/*
 * Both calls act on the one client held by BaseFeed, so every feed is affected at once.
 */
package cleanup

import com.renvolia.framework.feed.BaseFeed

/**
 * Frees what the feeds hold between requests: running calls are cancelled and idle connections
 * closed.
 */
object ResourceCleaner {
    fun clear() {
        BaseFeed.client.dispatcher.cancelAll()
        BaseFeed.client.connectionPool.evictAll()
    }
}
