/*
 * Unlike PlayerListener, this bearer is never passed to a service's playerFactory; it always plays
 * on the stream player.
 */
package playback

import android.net.Uri

/**
 * A file or IPS (content provider stream) bearer.
 */
interface UriBearer : Bearer {
    val uri: Uri?
    val mimeType: String?
}
