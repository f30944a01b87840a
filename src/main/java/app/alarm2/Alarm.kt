/*
 * Alarm contract: fixed id, mutable enabled flag, hour, minute, snooze minutes.
 */
package app.alarm2

interface Alarm  {

    var isEnabled: Boolean
    var hour: Int
    var minute: Int
    fun repeatDays(): BooleanArray
    val id: Int
    var snoozeMin: Int
}
