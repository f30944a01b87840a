/*
 * Carries the non-2xx status that RemoteRequest.execute threw, read back through statusCode().
 */
package network

/**
 * A response whose status is not a success. It is no IOException, so callers can tell it apart
 * from a failed connection.
 */
class HttpStatusException(private val statusCode: Int) : Exception("HTTP status $statusCode") {

    fun statusCode(): Int = statusCode
}
