package datacollector.profile

import app.proto.ClientInfo
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Uploads the collectors' messages and builds the ClientInfo header they all start with.
 */
internal object TelemetrySender {

    private val mediaType = "application/x-protobuf".toMediaType()
    private val httpClient = OkHttpClient()

    /** Last advertising id and limit-ad-tracking flag handed over with an ad request. */
    @Volatile
    var advertisingId: String? = null
    @Volatile
    var limitAdTracking: Boolean = true

    fun header(): ClientInfo {
        val builder = ClientInfo.newBuilder()
            .setLimitAdTracking(limitAdTracking)
            .setTimestamp(System.currentTimeMillis())
        advertisingId?.let { builder.setListenerID(it) }
        return builder.build()
    }

    /**
     * Posts body to baseURL/endpoint. done gets true for a 2xx answer and false for any other
     * answer, a failed call or a base URL that cannot be parsed.
     */
    fun post(baseURL: String, endpoint: String, body: ByteArray, timeoutSeconds: Double?, done: (Boolean) -> Unit) {
        val url = baseURL.toHttpUrlOrNull()?.newBuilder()?.addPathSegment(endpoint)?.build()
        if (url == null) {
            done(false)
            return
        }
        val client = if (timeoutSeconds == null) httpClient else
            httpClient.newBuilder().callTimeout((timeoutSeconds * 1000).toLong(), TimeUnit.MILLISECONDS).build()
        val request = Request.Builder().url(url).post(body.toRequestBody(mediaType)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                done(false)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use { done(it.isSuccessful) }
            }
        })
    }
}
