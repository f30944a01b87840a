/*
 * Nothing as the unused type parameter lets Success and Failure stand for any RequestResult
 * through covariance.
 */
package app.notify

/**
 * Outcome of a request: a value or an error.
 */
sealed class RequestResult<out T, out E> {

    /** The value of a success, null for a failure. */
    open val value: T? get() = null

    class Success<out T>(override val value: T) : RequestResult<T, Nothing>()

    class Failure<out E>(val error: E) : RequestResult<Nothing, E>()
}
