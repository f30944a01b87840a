/*
 * A placeholder media service with no id, title, sources or player factory. Its nested source
 * reports type IP and no bearer, is never seekable and ignores window activation.
 */
package service

import playback.Bearer
import playback.MediaService
import playback.MediaSource
import playback.PlayerFactory
import playback.SourceType

/**
 * The service of a player that plays nothing, with its empty source.
 */
class DefaultMediaService : MediaService {
    override val id: String? = null
    override val title: String? = null
    override val sources: List<MediaSource> = emptyList()
    override val playerFactory: PlayerFactory? = null

    class DefaultMediaSource : MediaSource {
        override val id: String? = null
        override val type: SourceType = SourceType.IP
        override val bearer: Bearer? = null
        override fun isSeekable(): Boolean = false
        override fun setWindowActive(active: Boolean) {}
    }
}
