/*
 * Describes a playable service. PlaybackManager plays its sources in list order and moves to the
 * next one when the playing one reports an error.
 */
package playback

/**
 * A station or other service: what is playing.
 */
interface MediaService {
    val id: String?
    val title: String?
    /** The service's streams; the first one plays when no source is given. */
    val sources: List<MediaSource>
    /** The service's player provider; null plays on the app's stream player. */
    val playerFactory: PlayerFactory?
}
