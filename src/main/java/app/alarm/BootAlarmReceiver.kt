/*
 * After boot completes, reloads the saved alarms and re-arms each enabled one with the subclass's
 * receiver, because the system clears alarms across a reboot; other actions are ignored.
 */
package app.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.settings.Settings
import app.tracking.Tracker
import app.logging.Logger

abstract class BootAlarmReceiver : BroadcastReceiver() {

    abstract fun getReceiverClass() : Class<out AlarmWakeReceiver>

    override fun onReceive(context: Context?, intent: Intent?) {

        Tracker.init(Settings)

        val action = intent?.action ?: return

        Logger.i(this, "ON BOOT RECEIVE")

        if (context != null && action == Intent.ACTION_BOOT_COMPLETED) {

            AlarmRepository.init(context)

            reassignAlarms(context)
        }
    }

    private fun reassignAlarms(context: Context) {

        Logger.d(this, "reAssignAlarms")

        AlarmRepository.alarms.forEach {
            // Disabled items stay unarmed, and the returned trigger times are not saved back.
            if (it.value.isEnabled) AlarmRepository.setAlarm(it.value, context, getReceiverClass())
        }

    }
}
