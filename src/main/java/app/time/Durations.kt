/*
 * seconds(2) gives 2000, and toMillis returns its input unchanged.
 */
package app.time

import java.util.concurrent.TimeUnit

/** Durations in milliseconds. */
object Durations {
    fun seconds(value: Long): Long = TimeUnit.SECONDS.toMillis(value)
    fun toMillis(duration: Long): Long = duration
}
