package datacollector.profile

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Build
import android.provider.Settings
import app.proto.BatteryInfo
import app.proto.BatteryStatus

/**
 * Device readings shared by the profile and the polled status.
 */
internal object DeviceFacts {

    /** Level 0..1 from the sticky battery broadcast; null when there is none. */
    fun battery(context: Context): BatteryStatus? {
        val intent = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED)) ?: return null
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        val status = when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "discharging"
            BatteryManager.BATTERY_STATUS_FULL -> "full"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "not charging"
            else -> "unknown"
        }
        return BatteryStatus.newBuilder()
            .setLevel(if (level >= 0 && scale > 0) level.toDouble() / scale else -1.0)
            .setStatus(status)
            .setCharging(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0)
            .build()
    }

    /** Audio output: music volume 0..1 and whether a wired headset is plugged in. */
    fun output(context: Context): BatteryInfo? {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return null
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        val volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val jackPlugged = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET || it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
            }
        return BatteryInfo.newBuilder()
            .setLevel(if (max > 0) volume.toDouble() / max else 0.0)
            .setJackPlugged(jackPlugged)
            .build()
    }

    /** Screen brightness 0..1. */
    fun brightness(context: Context): Double =
        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0) / 255.0
}
