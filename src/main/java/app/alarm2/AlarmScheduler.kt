/*
 * Schedules alarms of one Alarm subtype, reports scheduling, and registers AlarmListener
 * callbacks.
 */
package app.alarm2

interface AlarmScheduler<AlarmType : Alarm> {
    fun schedule(alarm: AlarmType)
    fun isScheduled(alarm: AlarmType): Boolean
    fun addListener(listener: AlarmListener)
    fun removeListener(listener: AlarmListener)
}
