package app.alarm2

/**
 * Subclasses fix both the alarm config type and the alarm type they schedule.
 */
abstract class BaseAlarmScheduler<AConfig : AlarmConfig, AlarmType : Alarm> :
    AlarmScheduler<AlarmType> {

}
