/*
 * Holds one handle, possibly null, readable only through handle().
 */
package profiles

/** A station's profile on a social network. */
class SocialProfile(private val handle: String?) {
    fun handle(): String? = handle
}
