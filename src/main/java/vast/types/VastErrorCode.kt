package vast.types

/**
 * VAST error codes, with the numbers the VAST spec gives them.
 */
enum class VastErrorCode(private val code: Int, private val description: String) {
    NO_VAST_RESPONSE_AFTER_WRAPPER(303, "No VAST response after one or more wrappers"),
    GENERAL_LINEAR_ERROR(400, "General linear error"),
    FILE_NOT_FOUND(401, "File not found"),
    ;

    fun toInt(): Int = code

    fun errorDescription(): String = description
}
