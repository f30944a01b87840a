/*
 * Carries a stream's media URL and MIME type to the player, and asks that its playback position
 * never be persisted.
 */
package app.seldabex

import playback.PlayerListener

class AdSeldabexBearer(
    override val mediaUrl: String?,

    override val mimeType: String?

) : PlayerListener {

    override fun toString(): String {
        return "AdSeldabexBearerIP(theMediaUrl=$mediaUrl, theMimeType=$mimeType)"
    }

    override fun shouldPersistPlaybackPosition(): Boolean {
        return false
    }

}
