/*
 * Callback contract that receives an alarm on its addition or removal.
 */
package app.alarm2

interface AlarmListener {
    fun onAlarmAdded(alarm: Alarm)
    fun onAlarmRemoved(alarm: Alarm)
}
