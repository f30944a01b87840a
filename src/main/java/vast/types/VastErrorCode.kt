/*
 * Each constant keeps its numeric code and text private, exposed only through toInt and
 * errorDescription; the semicolon after the last constant is required because the enum body
 * declares functions.
 */
package vast.types

/**
 * VAST error codes, with the numbers the VAST spec gives them.
 */
enum class VastErrorCode(private val code: Int, private val description: String) {
    XML_PARSING_ERROR(100, "XML parsing error"),
    WRAPPER_URI_UNAVAILABLE(301, "Timeout of VAST URI provided in Wrapper or due to an unavailable URI"),
    WRAPPER_LIMIT_REACHED(302, "Wrapper limit reached"),
    NO_VAST_RESPONSE_AFTER_WRAPPER(303, "No VAST response after one or more wrappers"),
    GENERAL_LINEAR_ERROR(400, "General linear error"),
    FILE_NOT_FOUND(401, "File not found"),
    UNDEFINED_ERROR(900, "Undefined error"),
    ;

    /**
     * For example, WRAPPER_LIMIT_REACHED.toInt() returns 302.
     */
    fun toInt(): Int = code

    fun errorDescription(): String = description
}
