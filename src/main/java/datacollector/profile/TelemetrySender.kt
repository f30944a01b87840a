package datacollector.profile

import app.datacollector.DataCollector
import app.notify.AdErrorCodes.CompanionErrorCode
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
import java.io.InterruptedIOException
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
     * Posts body to baseURL/endpoint and reports the endpoint's collector to analytics: will-start
     * first, then finished for a 2xx answer, or error for any other answer, a failed call or a base
     * URL that cannot be parsed.
     */
    fun send(baseURL: String, endpoint: String, body: ByteArray, timeoutSeconds: Double? = null) {
        DataCollector.INSTANCE.reportWillStart(endpoint)
        val url = baseURL.toHttpUrlOrNull()?.newBuilder()?.addPathSegment(endpoint)?.build()
        if (url == null) {
            DataCollector.INSTANCE.reportError(CompanionErrorCode.MALFORMED_URL, endpoint)
            return
        }
        val client = if (timeoutSeconds == null) httpClient else
            httpClient.newBuilder().callTimeout((timeoutSeconds * 1000).toLong(), TimeUnit.MILLISECONDS).build()
        val request = Request.Builder().url(url).post(body.toRequestBody(mediaType)).build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                val code = if (e is InterruptedIOException) CompanionErrorCode.REQUEST_TIMEOUT else null
                DataCollector.INSTANCE.reportError(code, endpoint)
            }

            override fun onResponse(call: Call, response: Response) {
                response.use {
                    if (it.isSuccessful) DataCollector.INSTANCE.reportFinished(endpoint)
                    else DataCollector.INSTANCE.reportError(CompanionErrorCode.RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED, endpoint)
                }
            }
        })
    }
}
