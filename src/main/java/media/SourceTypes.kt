package media

import playback.Bearer
import playback.MediaSource
import playback.SourceType

/**
 * Groups MediaSource implementations. Its Default is never seekable and ignores setWindowActive.
 * Because it has no bearer, PlaybackManager.play returns without playing it.
 */
class SourceTypes {

    /** The source of a player that has been given none yet: a live stream with no id or bearer. */
    class Default : MediaSource {
        override val id: String? = null
        override val type: SourceType = SourceType.IP
        override val bearer: Bearer? = null
        override fun isSeekable(): Boolean = false
        override fun setWindowActive(active: Boolean) {}
    }
}
