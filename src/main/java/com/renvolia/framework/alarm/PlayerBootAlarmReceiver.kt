/*
 * Tells the shared boot receiver to schedule alarms again through PlayerAlarmWakeReceiver, so an
 * alarm set again after a reboot still wakes the player.
 */
package com.renvolia.framework.alarm

import app.alarm.AlarmWakeReceiver
import app.alarm.BootAlarmReceiver

/** Sets the enabled alarm clocks again after a reboot. */
class PlayerBootAlarmReceiver : BootAlarmReceiver() {
    override fun getReceiverClass(): Class<out AlarmWakeReceiver> = PlayerAlarmWakeReceiver::class.java
}
