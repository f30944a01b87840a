package app.alarm2

/**
 * Subclasses fix both the alarm config type and the alarm type they schedule.
 */
abstract class BaseAlarmScheduler<AConfig : AlarmConfig, AlarmType : Alarm> :
    AlarmScheduler<AlarmType> {

    /** The scheduled alarms by id. */
    abstract val alarms: Map<Int, AlarmType>

    abstract fun setConfig(config: AConfig)
}
