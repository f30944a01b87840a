/*
 * Detects a shake from two sources: a local DetectorSession that calls back through
 * DetectorAlgorithm.DetectorListener, and detector responses arriving from a paired wearable over
 * the Wearable message client. Each lifecycle hook applies the same change to both sources: it
 * sends a matching "/...-detector" request with the tag from a GlobalScope coroutine and drives
 * the session, while start and resume add the message listener and suspend and stop remove it.
 * Both sources converge on onShakeDetected, which may vibrate, reports onDetected and a DETECTED
 * event with a time offset, then resets. Errors from either source go through reportError, which
 * reports and also resets.
 */
package app.shake

import ad.media.mediafile.ActionContext
import detection.algorithm.DetectorAlgorithm
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.os.Build
import android.os.Parcel
import android.os.VibrationEffect
import android.os.Vibrator
import com.adswizz.interactivead.internal.model.DetectorParams
import com.adswizz.interactivead.internal.model.MethodTypeData
import com.adswizz.interactivead.internal.model.ShakeParams
import context.AppContextHolder
import detection.DetectorBase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.wear.message.DetectorRequest
import app.wear.message.DetectorResponse
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.Wearable
import permission.PermissionChecker
import sensor.DetectorSession
import sensor.DetectorSettings
import ad.manager.VastAd.VastUtils
import java.lang.ref.WeakReference

class ShakeDetector(private val methodTypeData: MethodTypeData, shakeDetectorSettings: DetectorSettings) :
    DetectorBase(), DetectorAlgorithm.DetectorListener {

    private val detectorSession: DetectorSession
    private var threshold: Double? = null
    private var defaultDuration: Double

    private val tag = "ShakeDetector"

    /**
     * Runs for every message the message client delivers; only responses whose detectorId equals
     * this detector's tag are handled, and paths other than the two below are ignored.
     */
    private val messageListener = MessageClient.OnMessageReceivedListener { messageEvent ->
        // Rebuild the response from the raw message bytes
        val bytes = messageEvent.data
        val parcel = Parcel.obtain()
        parcel.unmarshall(bytes, 0, bytes.size)
        // unmarshall leaves the read position at the end of the data, so it must be rewound before
        // createFromParcel or nothing would be read.
        parcel.setDataPosition(0)
        val response = DetectorResponse.CREATOR.createFromParcel(parcel)
        // Recycled only after the response has been read out of the parcel.
        parcel.recycle()
        if (response.detectorId == getTag()) {
            when (messageEvent.path) {
                "/on-error" -> {
                    // A missing errorMessage falls back to "Unknown Error". The same fixed extra
                    // pair is attached on both wearable paths, while local results and errors pass
                    // none.
                    this.reportError(
                        response.errorMessage ?: "Unknown Error",
                        "aw_0_awz.wsdk" to "1"
                    )
                }
                "/did-detect" -> {
                    // Uses action id 0, the same id as the local result path, so listeners see
                    // both sources alike.
                    this.onShakeDetected(0, "aw_0_awz.wsdk" to "1")
                }
            }
        }
    }

    private fun reportError(message: String, extra: Pair<String, String>?) {
        // With no extra the map is null, so local errors send an ERROR event without extras.
        val map = extra?.let { mutableMapOf(it) }
        // The listener is held weakly; if it is gone, both calls do nothing, yet reset still runs.
        getListener()?.get()?.onDetectorError(this, Error(message))
        getListener()?.get()?.onEventTriggered(
            this,
            ActionContext.ERROR,
            map
        )
        this.reset()
    }

    protected fun getTag(): String {
        return tag
    }

    private fun onShakeDetected(actionId: Int, extra: Pair<String, String>?) {
        val shakeParams = methodTypeData.params as? ShakeParams
        // Vibration is on by default: it happens when the params are not ShakeParams or vibrate is
        // null, and is skipped only when vibrate is false.
        if (shakeParams?.vibrate ?: true) {
            val context = AppContextHolder.getContext()
            if (context != null) {
                val granted = PermissionChecker.checkPermission(
                    context,
                    android.Manifest.permission.VIBRATE
                )
                // Without the permission, detection
                // is still reported, just silently.
                if (granted == PackageManager.PERMISSION_GRANTED) {
                    val vibrator =
                        context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On API 26 and later, a 500 ms one-shot at default amplitude with alarm
                        // usage attributes; older devices get a plain 500 ms vibration.
                        val vibrationEffect = VibrationEffect.createOneShot(
                            500,
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )

                        val audioAttributes = AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_ALARM)
                            .build()
                        vibrator?.vibrate(vibrationEffect, audioAttributes)
                    } else {
                        vibrator?.vibrate(500)
                    }
                }
            }
        }
        // onDetected is called before the DETECTED event, and both happen before reset.
        getListener()?.get()?.onDetected(this@ShakeDetector, actionId)

        // Elapsed time is in seconds, scaled to whole milliseconds by truncation: for example,
        // 2.3456 s becomes 2345.6, then "2345".
        val map = mutableMapOf<String, String>("shakeTimeOffset" to (getTimer().getElapsed() * 1000).toLong().toString())
        if (extra != null) {
            // Written after the offset, so an extra keyed "shakeTimeOffset" would replace it.
            map[extra.first] = extra.second
        }
        getListener()?.get()?.onEventTriggered(
            this,
            ActionContext.DETECTED,
            map
        )



        // Resetting hides the detector, which stops it: the listener is unregistered and the
        // session halted, so one shake reports DETECTED only once.
        this.reset()
    }

    override fun getMethod(): MethodTypeData = methodTypeData
    override fun getDefaultDuration(): Double = defaultDuration
    override fun getThreshold(): Double? = threshold

    init {
        val detectorParams = getMethod().params as? DetectorParams
        // Stays null when the params are not DetectorParams; otherwise it holds the threshold
        // converted from milliseconds to seconds.
        threshold = detectorParams?.let {
            VastUtils.millisToSeconds(it.threshold)
        }
        // Fixed at 10 seconds whatever the params contain.
        defaultDuration = 10.0
        detectorSession = DetectorSession(shakeDetectorSettings, AppContextHolder.getContext())
        // A weak reference, so the session does not keep this detector alive.
        detectorSession.setListener(WeakReference(this@ShakeDetector))
    }

    override fun onStart() {

        AppContextHolder.getContext()?.let { context ->
            Wearable.getMessageClient(context).addListener(messageListener)
        }

        // The send runs in a coroutine, so the local session starts without waiting for it; if no
        // sender is available, the request is skipped.
        GlobalScope.launch {
            val client = getMessageSender()
            client?.sendMessage(
                "/start-detector",
                null,
                DetectorRequest(getTag())
            )
        }
        detectorSession.start()
    }

    override fun onSuspend() {
        // Removed before pausing, so wearable results that arrive while suspended are not handled.
        unregisterMessageListener()
        GlobalScope.launch {
            val client = getMessageSender()
            client?.sendMessage(
                "/pause-detector",
                null,
                DetectorRequest(getTag())
            )
        }
        detectorSession.pause()
    }

    override fun onResume() {

        // Re-adds the same listener instance that onSuspend removed.
        AppContextHolder.getContext()?.let { context ->
            Wearable.getMessageClient(context).addListener(messageListener)
        }

        GlobalScope.launch {
            val client = getMessageSender()
            client?.sendMessage(
                "/resume-detector",
                null,
                DetectorRequest(getTag())
            )
        }
        detectorSession.resume()
    }

    override fun onStop() {
        // As in onSuspend, the listener goes first, then the stop request and the session stop
        // follow.
        unregisterMessageListener()
        GlobalScope.launch {
            val client = getMessageSender()
            client?.sendMessage(
                "/stop-detector",
                null,
                DetectorRequest(getTag())
            )
        }
        detectorSession.stop()
    }

    private fun unregisterMessageListener() {
        // Removes the same instance that was added, so removal matches the earlier registration.
        AppContextHolder.getContext()?.let { context ->
            Wearable.getMessageClient(context).removeListener(messageListener)
        }
    }

    /**
     * These four callbacks forward session lifecycle changes to the listener, passing this
     * detector rather than the algorithm.
     */
    override fun onDetectorStarted(detectorAlgorithm: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorStarted(this)
    }

    override fun onDetectorPaused(detectorAlgorithm: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorPaused(this)
    }

    override fun onDetectorResumed(detectorAlgorithm: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorResumed(this)
    }

    override fun onDetectorStopped(detectorAlgorithm: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorStopped(this)
    }

    override fun onDetectionResult(detectorAlgorithm: DetectorAlgorithm, results: List<String>?) {
        // Currently not using this
        this.onShakeDetected(0, null)
    }

    override fun onDetectorFinished(detectorAlgorithm: DetectorAlgorithm) {
        // Only the wearable listener is removed here, with no request sent to the wearable, before
        // the base listener is notified.
        unregisterMessageListener()
        notifyListener()
    }

    override fun onDetectorError(detectorAlgorithm: DetectorAlgorithm, error: Any) {
        // Only String errors are reported; errors of any other type are dropped.
        val data = error as? String
        if (data != null) {
            reportError(data, null)
        }
    }

}
