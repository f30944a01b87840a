/*
 * Keeps the app's alarms in a map keyed by id, saves it as JSON in shared preferences, and arms or
 * cancels each alarm with the system AlarmManager. init must run first: it stores the context,
 * opens the preferences and reloads the saved map, and the receivers call it again on every wake
 * or boot. schedule is the entry point for changes: it stores the item, arms it through setAlarm
 * or disarms it through cancelAlarm, saves, then tells listeners. setAlarm and cancelAlarm build
 * the same broadcast PendingIntent from the alarm id, so a later cancel matches an earlier arm.
 */
package app.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.app.AlarmManagerCompat
import app.alarm2.Alarm
import app.alarm2.AlarmListener
import app.alarm2.BaseAlarmScheduler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.renvolia.framework.alarm.AlarmItem
import com.renvolia.framework.gson.InterfaceAdapter
import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import app.logging.Logger

object AlarmRepository : BaseAlarmScheduler<AlarmReceiverConfig, AlarmItem>() {

    /**
     * lateinit, so currentContext throws if init has not run yet.
     */
    lateinit var contextReference: WeakReference<Context>

    /**
     * Null until init runs; while it is null, saveAlarms writes nothing.
     */
    private var prefs: SharedPreferences? = null

    private var config = AlarmReceiverConfig.default

    /**
     * Scheduling an item whose id is already stored replaces that entry; init replaces the whole
     * map when saved JSON exists.
     */
    override var alarms = HashMap<Int, AlarmItem>()
        private set

    /**
     * Copy-on-write, so the notify loops go over a snapshot even if a listener adds or removes
     * itself during a callback.
     */
    private val listeners: CopyOnWriteArrayList<AlarmListener> = CopyOnWriteArrayList()

    fun init(context: Context) {

        contextReference = WeakReference(context)

        Logger.i(this, "init")

        prefs = context.getSharedPreferences("alarm_settings", Context.MODE_PRIVATE)

        // If nothing has been saved yet, the in-memory map is left as it is.
        val json = prefs?.getString("alarms", null)

        if (json != null) {

            val gson = Gson()

            val alarms: HashMap<Int, AlarmItem> = if (HashMap::class.java.isInterface) {

                val adapter = InterfaceAdapter()
                GsonBuilder()
                    .registerTypeAdapter(HashMap::class.java, adapter)
                    .create()
                    .fromJson(json, object : TypeToken<HashMap<Int, AlarmItem>>() {}.type)

            } else {
                gson.fromJson(json, object : TypeToken<HashMap<Int, AlarmItem>>() {}.type)
            }

            this.alarms = alarms
        }
    }

    override fun setConfig(config: AlarmReceiverConfig) {
        this.config = config
    }

    private fun currentContext() : Context?= contextReference.get()

    override fun isScheduled(alarm: AlarmItem): Boolean {
        return alarms.containsKey(alarm.id)
    }

    override fun schedule(alarm: AlarmItem) {

        Logger.d(this, "putAlarm :- $alarm")

        alarms[alarm.id] = alarm

        // Disabled items stay in the map and are only disarmed; with no live context the platform
        // step is skipped, but the item is still saved and announced.
        if (alarm.isEnabled) {

            currentContext()?.let {
                // Stores the computed trigger time on the item before saving; a -1 from setAlarm,
                // returned when there is no launch intent, is stored as is.
                alarm.setTimeUTC(
                    setAlarm(alarmItem = alarm, context = it, receiver = config.receiverClass)
                )
            }

        } else {

            currentContext()?.let {
                // cancelAlarm also fires onAlarmRemoved, so listeners see a removal followed by
                // the onAlarmAdded below.
                cancelAlarm(alarm = alarm, context = it, receiverClass = config.receiverClass)
            }

        }

        saveAlarms()

        notifyAlarmUpdated(alarm)

    }

    override fun removeListener(listener: AlarmListener) {
        listeners.remove(listener)
    }

    override fun addListener(listener: AlarmListener) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    private fun notifyAlarmUpdated(item: Alarm) {
        for (listener in listeners) {
            listener.onAlarmAdded(item)
        }
    }

    private fun notifyAlarmCancelled(item: Alarm) {
        for (listener in listeners) {
            listener.onAlarmRemoved(item)
        }
    }

    private fun saveAlarms() {
        Logger.i(this, "persistAlarms")
        prefs?.run {
            edit().apply {
                putString("alarms", Gson().toJson(alarms))
                // apply writes asynchronously; the whole map is written as JSON, replacing the
                // previous value.
                apply()
            }
        }
    }

    /**
     * Arms one alarm for the next occurrence of its hour and minute in the default time zone and
     * returns that trigger time in epoch milliseconds. If the app has no launch intent it returns
     * -1 without arming. It never touches the map or storage.
     */
    fun setAlarm(alarmItem: Alarm, context: Context, receiver: Class<out AlarmWakeReceiver>): Long {

        Logger.d(this, "setAlarm :- $alarmItem")

        val now = Date(System.currentTimeMillis())
        val calendar = GregorianCalendar(TimeZone.getDefault())
        calendar.time = now
        calendar[Calendar.HOUR_OF_DAY] = alarmItem.hour
        calendar[Calendar.MINUTE] = alarmItem.minute
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        val alarmTime = calendar.time.time

        val actionString = "Start"
        val alarmReceiverIntent = Intent(context, receiver)
        alarmReceiverIntent.action = actionString
        alarmReceiverIntent.putExtra("alarm_edit_request", alarmItem.id)

        // The request code is the alarm id, and cancelAlarm builds an identical intent with the
        // same code, so it resolves to this PendingIntent; different ids give separate alarms.
        val receiverPendingIntent = PendingIntent.getBroadcast(context, alarmItem.id, alarmReceiverIntent, PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

        var triggerTime = alarmTime
        // A time that has passed, or equals now, rolls to tomorrow. At 08:30, a 07:00 alarm
        // becomes 07:00 the next day, while a 09:15 alarm stays today.
        if (alarmTime <= now.time) {
            calendar.add(Calendar.HOUR_OF_DAY, 24)
            triggerTime = calendar.time.time
        }

        // open the app if you interact with the alarm clock
        val launchIntent =
            context.packageManager.getLaunchIntentForPackage(context.packageName)
                ?: return -1
        // A random action makes each launch intent differ from earlier ones, so every call gets
        // its own PendingIntent even though the request code is always 0.
        launchIntent.action = "" + Math.random()
        launchIntent.putExtra("alarm_edit_request", true)
        val launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // An alarm-clock alarm: the launch intent opens the app when the user interacts with the
        // alarm, and the receiver intent fires at triggerTime.
        AlarmManagerCompat.setAlarmClock(
            alarmManager,
            triggerTime,
            launchPendingIntent,
            receiverPendingIntent
        )

        return triggerTime
    }

    /**
     * Disarms the alarm by rebuilding its broadcast PendingIntent; the item stays in the map and
     * in storage.
     */
    private fun cancelAlarm(alarm: Alarm, context: Context, receiverClass: Class<out AlarmWakeReceiver>) {

        Logger.d(this, "cancelAlarm :- $alarm")

        val actionString = "Start"
        val alarmReceiverIntent = Intent(context, receiverClass)
        alarmReceiverIntent.action = actionString
        alarmReceiverIntent.putExtra("alarm_edit_request", alarm.id)
        val receiverPendingIntent = PendingIntent.getBroadcast(context, alarm.id, alarmReceiverIntent, PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

        alarmManager.cancel(receiverPendingIntent)

        notifyAlarmCancelled(alarm)
    }
}
