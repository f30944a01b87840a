/*
 * PlaybackManager hands only bearers of this type to a service's playerFactory.
 */
package playback

/**
 * The network (IP) bearer: the stream's URL and mime type.
 */
interface PlayerListener : Bearer {
    val mediaUrl: String?
    val mimeType: String?
}
