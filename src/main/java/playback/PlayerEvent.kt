/*
 * A player's report to its state listeners. type says what happened, state gives the playback
 * state at that moment, and data carries the extra values under the listed keys. source and
 * sourceType are untyped, so each listener casts them as it needs.
 */
package playback

import android.os.Bundle

/**
 * An event of a player. The data bundle keys are error_message, error_code, metadata,
 * metadata_title, metadata_url, metatdata_type and audio_session_id.
 */
class PlayerEvent(
    val source: Any,
    val type: Type,
    val state: State,
    val sourceType: Any?,
    val data: Bundle?
) {
    enum class Type {
        PLAYBACK,
        ERROR,
        COMPLETE,
        METADATA,
        NEW_AUDIO_SESSION_ID
    }

    /** The playback state; also known as PlaybackState. */
    enum class State {
        UNKNOWN,
        STOPPED,
        PLAYING,
        PAUSED,
        BUFFERING
    }

    /** What the "metadata" entry of a METADATA event holds. */
    enum class MetadataType {
        PLAIN_TEXT,
        BUNDLE
    }

    /**
     * data and source are left out, so logging an event does not print the bundle or the player.
     */
    override fun toString(): String = "PlayerEvent(type=$type, state=$state, sourceType=$sourceType)"
}
