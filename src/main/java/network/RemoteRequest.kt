/*
 * Opens one HttpURLConnection per call, writes the optional body, and reads the whole response as
 * text. The connection is disconnected in finally, including when a throw occurs.
 */
package network

import java.net.HttpURLConnection
import java.net.URL

/**
 * Blocking HTTP calls; run them off the main thread.
 */
object RemoteRequest {

    enum class HttpMethod {
        GET,
        POST
    }

    /**
     * Sends one request and returns the response body with its headers.
     *
     * @param timeout connect and read timeout in milliseconds; null keeps the defaults
     * @throws HttpStatusException when the status is not 2xx
     */
    @JvmStatic
    fun execute(
        url: String,
        method: HttpMethod,
        headers: Map<String, String?>?,
        body: ByteArray?,
        timeout: Int?
    ): Pair<String?, Map<String, List<String>>?>? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method.name
            timeout?.let {
                connection.connectTimeout = it
                connection.readTimeout = it
            }
            // Headers whose value is null are skipped.
            headers?.forEach { (key, value) -> value?.let { connection.setRequestProperty(key, it) } }
            if (body != null) {
                connection.doOutput = true
                // doOutput must be set before the stream is opened. With no body, nothing is
                // written, even for POST.
                connection.outputStream.use { it.write(body) }
            }
            // responseCode sends the request and waits for the reply. Checking it first means a
            // 4xx or 5xx becomes HttpStatusException instead of the IOException that
            // getInputStream would throw.
            val status = connection.responseCode
            if (status !in 200..299) {
                throw HttpStatusException(status)
            }
            // Kotlin's bufferedReader() reads as UTF-8, whatever charset the response declares.
            val text = connection.inputStream.bufferedReader().use { it.readText() }
            // The status line is listed under a null key
            val responseHeaders: Map<String, List<String>> = connection.headerFields.filterKeys { it != null }
            return text to responseHeaders
        } finally {
            connection.disconnect()
        }
    }
}
