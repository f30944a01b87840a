/*
 * Names the AlarmWakeReceiver subclass that alarms are sent to, with a companion default of
 * PlayerAlarmWakeReceiver.
 */
package app.alarm

import app.alarm2.AlarmConfig
import com.renvolia.framework.alarm.PlayerAlarmWakeReceiver

class AlarmReceiverConfig(
    val receiverClass: Class<out AlarmWakeReceiver>
) : AlarmConfig() {

    companion object {
        val default: AlarmReceiverConfig
            get() =  defaultConfig

        private var defaultConfig = AlarmReceiverConfig(receiverClass = PlayerAlarmWakeReceiver::class.java)
    }
}
