package network

/** A response whose status is not a success. */
class HttpStatusException(private val statusCode: Int) : Exception("HTTP status $statusCode") {
    fun statusCode(): Int = statusCode
}
