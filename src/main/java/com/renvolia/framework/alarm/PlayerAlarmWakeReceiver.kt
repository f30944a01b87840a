/*
 * Points the shared alarm wake receiver at PlayerService, the service it starts when an alarm
 * clock goes off.
 */
package com.renvolia.framework.alarm

import android.app.Service
import app.alarm.AlarmWakeReceiver
import com.renvolia.framework.player.PlayerService

/** Wakes the player service to play when an alarm clock goes off. */
class PlayerAlarmWakeReceiver : AlarmWakeReceiver() {
    override fun getServiceClass(): Class<out Service> = PlayerService::class.java
}
