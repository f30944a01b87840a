package feedmodel

import java.io.InputStream

/**
 * The fetched body of a feed, handed to the feed's parser.
 */
class ProviderResult(val inputStream: InputStream)
