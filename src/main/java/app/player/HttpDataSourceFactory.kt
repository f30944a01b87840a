/*
 * Builds ExoPlayer data sources that fetch a URI through the shared OkHttp client. open sends one
 * blocking request with merged headers and an optional Range header, checks the status and works
 * out how many bytes remain. read pulls from the body stream and counts that number down, and
 * close releases the response. Each source from createDataSource keeps its own request state, so
 * one source serves one open-read-close cycle at a time.
 */
package app.player

import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.HttpDataSource
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.io.InputStream

/**
 * Makes data sources that load over the given OkHttp client, with the user agent and the default
 * headers on every request.
 */
class HttpDataSourceFactory(
    private val client: OkHttpClient,
    private val userAgent: String?,
    private val headers: Map<String, String>,
) : DataSource.Factory {

    override fun createDataSource(): DataSource = OkHttpSource()

    private inner class OkHttpSource : BaseDataSource(true) {
        private var dataSpec: DataSpec? = null
        private var response: Response? = null
        private var stream: InputStream? = null
        // Stays at the unset length when the length is unknown, which read treats as no limit.
        private var bytesRemaining = C.LENGTH_UNSET.toLong()

        override fun open(dataSpec: DataSpec): Long {
            this.dataSpec = dataSpec
            transferInitializing(dataSpec)
            val request = Request.Builder().url(dataSpec.uri.toString())
            // OkHttp's header() replaces any earlier value of the same name, so data spec headers
            // override the defaults and userAgent overrides both.
            headers.forEach { (name, value) -> request.header(name, value) }
            dataSpec.httpRequestHeaders.forEach { (name, value) -> request.header(name, value) }
            userAgent?.let { request.header("User-Agent", it) }
            if (dataSpec.position != 0L || dataSpec.length != C.LENGTH_UNSET.toLong()) {
                // Example: position 100 and length 50 give bytes=100-149, while position 100 with
                // an unset length gives the open-ended bytes=100-.
                val end = if (dataSpec.length == C.LENGTH_UNSET.toLong()) "" else "${dataSpec.position + dataSpec.length - 1}"
                request.header("Range", "bytes=${dataSpec.position}-$end")
            }
            val response = try {
                client.newCall(request.build()).execute()
            } catch (e: IOException) {
                throw HttpDataSource.HttpDataSourceException("Unable to connect", e, dataSpec, HttpDataSource.HttpDataSourceException.TYPE_OPEN)
            }
            this.response = response
            if (!response.isSuccessful) {
                val headerFields = response.headers.toMultimap()
                response.close()
                throw HttpDataSource.InvalidResponseCodeException(response.code, response.message, headerFields, dataSpec)
            }
            val body = response.body!!
            stream = body.byteStream()
            // A server that ignores the range sends the whole resource, so the start is skipped.
            if (response.code == 200 && dataSpec.position > 0) stream!!.skip(dataSpec.position)
            val contentLength = body.contentLength()
            // Example: a 200 reply with content length 1000 for position 100 and an unset length
            // leaves 900, because the skipped start is subtracted; any other successful code
            // counts its whole content length.
            bytesRemaining = if (dataSpec.length != C.LENGTH_UNSET.toLong()) dataSpec.length
                else if (contentLength == -1L) C.LENGTH_UNSET.toLong()
                else contentLength - (if (response.code == 200) dataSpec.position else 0)
            transferStarted(dataSpec)
            return bytesRemaining
        }

        override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
            if (readLength == 0) return 0
            if (bytesRemaining == 0L) return C.RESULT_END_OF_INPUT
            // Caps the read at the remaining count, so reading never runs past the requested
            // range.
            val toRead = if (bytesRemaining == C.LENGTH_UNSET.toLong()) readLength else minOf(bytesRemaining, readLength.toLong()).toInt()
            val read = try {
                stream!!.read(buffer, offset, toRead)
            } catch (e: IOException) {
                throw HttpDataSource.HttpDataSourceException(e, dataSpec!!, HttpDataSource.HttpDataSourceException.TYPE_READ)
            }
            // A body that ends early is reported as end of input even while bytesRemaining is
            // still positive.
            if (read == -1) return C.RESULT_END_OF_INPUT
            if (bytesRemaining != C.LENGTH_UNSET.toLong()) bytesRemaining -= read
            bytesTransferred(read)
            return read
        }

        override fun getUri(): Uri? = response?.request?.url?.toString()?.let { Uri.parse(it) }

        override fun getResponseHeaders(): Map<String, List<String>> = response?.headers?.toMultimap() ?: emptyMap()

        override fun close() {
            // transferEnded fires only when a response is held, so a second close does nothing
            // more.
            val open = response != null
            response?.close()
            response = null
            stream = null
            if (open) transferEnded()
        }
    }
}
