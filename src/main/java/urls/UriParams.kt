/*
 * Rebuilds the query with one key set: every other name is copied back with all its values, then
 * the key is appended last, so ?a=1&k=2&a=3 with k set to 9 becomes ?a=1&a=3&k=9.
 */
package urls

import android.net.Uri

object UriParams {

    /**
     * Sets the query parameter key to value, replacing an earlier value and keeping the other
     * parameters. An empty value is kept too; a null value leaves the parameter empty.
     */
    fun appendParam(uri: Uri, key: String, value: String?): Uri? {
        val builder = uri.buildUpon().clearQuery()
        for (name in uri.queryParameterNames) {
            if (name != key) uri.getQueryParameters(name).forEach { builder.appendQueryParameter(name, it) }
        }
        return builder.appendQueryParameter(key, value ?: "").build()
    }
}
