/*
 * Walks one alarm lifecycle through AlarmRepository, the wake and boot receivers and Robolectric's
 * AlarmManager shadow. A launcher activity is registered first and a listener records added
 * alarms. Alarms use the current hour and minute, so the repository must place them in the future.
 * A one-shot alarm must be scheduled, fire into a PlayerService play intent and become disabled. A
 * daily alarm fired now must be re-armed about a day later. After every alarm is cancelled, a boot
 * broadcast must restore only the still-enabled daily alarm.
 */
package app.alarm

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.alarm2.Alarm
import app.alarm2.AlarmListener
import com.renvolia.framework.alarm.AlarmItem
import com.renvolia.framework.alarm.PlayerAlarmWakeReceiver
import com.renvolia.framework.alarm.PlayerBootAlarmReceiver
import com.renvolia.framework.player.PlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AlarmRepositoryTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val alarmManager = context.getSystemService(AlarmManager::class.java)!!

    @Test
    fun alarmIsSetFiredIntoPlaybackDisabledOrReArmedAndRestoredAfterBoot() {
        // A launcher activity named "Main", with a MAIN/LAUNCHER filter, is registered on the
        // shadow package manager.
        val launcher = ComponentName(context, "Main")
        shadowOf(context.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(context.packageManager).addIntentFilterForActivity(
            launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val added = ArrayList<Alarm>()
        AlarmRepository.init(context)
        AlarmRepository.addListener(object : AlarmListener {
            override fun onAlarmAdded(alarm: Alarm) { added.add(alarm) }
            override fun onAlarmRemoved(alarm: Alarm) {}
        })
        val now = Calendar.getInstance()
        val hour = now[Calendar.HOUR_OF_DAY]
        val minute = now[Calendar.MINUTE]

        // A one-shot alarm goes to the concrete wake receiver.
        val oneShot = AlarmItem(1, hour, minute, BooleanArray(7))
        AlarmRepository.schedule(oneShot)
        val scheduled = shadowOf(alarmManager).nextScheduledAlarm!!
        assertEquals(oneShot.timeUTC, scheduled.triggerAtTime)
        assertTrue(oneShot.timeUTC > System.currentTimeMillis())
        // The saved intent of the pending intent is what the alarm manager would deliver, so it is
        // passed straight to the receiver below.
        val fire = shadowOf(scheduled.operation!!).savedIntent
        assertEquals(PlayerAlarmWakeReceiver::class.java.name, fire.component!!.className)
        assertEquals(listOf<Alarm>(oneShot), added)

        // Firing starts playback through the player service and disables the one-shot alarm.
        PlayerAlarmWakeReceiver().onReceive(context, fire)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        assertEquals(PlayerService::class.java.name, started.component!!.className)
        assertEquals(PlayerService::class.java.name + ".action.PLAY", started.action)
        // alarms is keyed by alarm id, here 1.
        assertFalse(AlarmRepository.alarms[1]!!.isEnabled)
        // Once disabled, the one-shot alarm leaves nothing scheduled.
        assertNull(shadowOf(alarmManager).nextScheduledAlarm)

        // A repeating alarm fired now is armed again for tomorrow, not for now.
        val daily = AlarmItem(2, hour, minute, BooleanArray(7) { true })
        AlarmRepository.schedule(daily)
        PlayerAlarmWakeReceiver().onReceive(context, shadowOf(shadowOf(alarmManager).nextScheduledAlarm!!.operation!!).savedIntent)
        // More than 23 hours ahead means the next day's occurrence, not the minute that just
        // fired.
        assertTrue(shadowOf(alarmManager).nextScheduledAlarm!!.triggerAtTime > System.currentTimeMillis() + 23 * 3600_000L)

        // After a reboot only the enabled alarm is set again.
        shadowOf(alarmManager).scheduledAlarms.forEach { alarmManager.cancel(it.operation!!) }
        PlayerBootAlarmReceiver().onReceive(context, Intent(Intent.ACTION_BOOT_COMPLETED))
        val restored = shadowOf(alarmManager).scheduledAlarms
        assertEquals(1, restored.size)
        // The restored alarm's request code is 2, the daily alarm's id, which shows the disabled
        // one-shot alarm was skipped.
        assertEquals(2, shadowOf(restored[0].operation!!).requestCode)
    }
}
