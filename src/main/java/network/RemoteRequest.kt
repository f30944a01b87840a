package network

import java.net.HttpURLConnection
import java.net.URL

/**
 * A blocking HTTP call: returns the body and the response headers, or throws
 * HttpStatusException for a status outside 2xx.
 */
object RemoteRequest {

    enum class HttpMethod { GET, POST }

    @JvmStatic
    fun execute(url: String, httpMethod: HttpMethod, headers: Map<String, String?>?, body: ByteArray?,
                requestTimeout: Int?): Pair<String?, Map<String, List<String>>?>? {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = httpMethod.name
            requestTimeout?.let {
                connection.connectTimeout = it
                connection.readTimeout = it
            }
            headers?.forEach { (key, value) -> connection.setRequestProperty(key, value) }
            if (body != null) {
                connection.doOutput = true
                connection.outputStream.use { it.write(body) }
            }
            val status = connection.responseCode
            if (status !in 200..299) {
                throw HttpStatusException(status)
            }
            val text = connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
            return text to connection.headerFields.filterKeys { it != null }
        } finally {
            connection.disconnect()
        }
    }
}
