/*
 * Handles the alarm broadcast. Under a short wake lock it reloads AlarmRepository, looks up the
 * alarm by the id in the intent and decides whether it rings today. If it rings, the subclass's
 * service is started. A one-shot alarm is then disabled through schedule, while a repeating alarm,
 * or one not due today, is re-armed for the next day with this receiver's own class.
 */
package app.alarm

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager
import app.settings.Settings
import app.time.Durations
import app.tracking.Tracker
import com.renvolia.templateapp.R
import app.logging.Logger
import com.renvolia.framework.alarm.AlarmItem
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

abstract class AlarmWakeReceiver : BroadcastReceiver() {

    private lateinit var intent: Intent

    abstract fun getServiceClass() : Class<out Service>

    companion object {}


    override fun onReceive(context: Context?, intent: Intent?) {

        Tracker.init(Settings)

        Logger.d(this, "onReceive()")

        context?.let {

            val powerManager = it.getSystemService(Context.POWER_SERVICE) as PowerManager
            val wakeLock = powerManager.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                it.getString(R.string.app_name) + ":AimAlarmWakeLock"
            )
            // The lock lasts at most 10 seconds and is released sooner, at the end of onReceive,
            // if it is still held.
            wakeLock?.acquire(Durations.toMillis(Durations.seconds(10L)))

            AlarmRepository.init(it)

            intent?.extras?.let { extras ->

                val alarmId = extras.getInt("alarm_edit_request")
                // A missing extra reads as id 0; an id that is not in the map does nothing.
                val alarmItem = AlarmRepository.alarms[alarmId]

                if (alarmItem != null) {

                    Logger.d(alarmItem, alarmItem.toString())

                    val cal = GregorianCalendar()
                    cal.time = Date()
                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so repeatDays is
                    // indexed from Sunday at 0; a Wednesday gives 3.
                    val today = cal[Calendar.DAY_OF_WEEK] - 1
                    // An alarm with no repeat day set counts as one-shot and always rings.
                    if (alarmItem.repeatDays()[today] || !alarmItem.repeatDays().contains(true)) {

                        startAlarmService(it, getServiceClass(), alarmItem)

                        if (!alarmItem.repeatDays().contains(true)) {
                            alarmItem.isEnabled = false
                            AlarmRepository.schedule(alarmItem)
                        } else {
                            // javaClass is this receiver's runtime subclass, so the next firing
                            // comes back here.
                            AlarmRepository.setAlarm(alarmItem, it, javaClass)
                        }

                    } else {
                        AlarmRepository.setAlarm(alarmItem, it, javaClass)
                    }
                }
            }

            if (wakeLock?.isHeld == true) {
                wakeLock.release()
            }
        }
    }

    private fun startAlarmService(context: Context, serviceClass: Class<out Service>, item: AlarmItem) {

        intent = Intent(context, serviceClass)
        intent.putExtra("alarm_edit_request", item.id)
        // Services name their actions "<class name>.action.<NAME>"; the alarm asks for PLAY.
        intent.action = serviceClass.name + ".action.PLAY"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }

    }
}
