/*
 * Detects a tap-tap gesture for an interactive ad from two sources: a local algorithm that reports
 * back through the DetectorListener callbacks, and a connected wearable reached over the Wearable
 * message client. Each lifecycle call (onStart, onResume, onSuspend, onStop) adds or removes the
 * message listener, sends the matching request from a GlobalScope coroutine, and drives the
 * algorithm in the same direction. A detection from either source goes through handleDetection,
 * which may vibrate, notifies the listener and reports a DETECTED event. Errors go through
 * emitError, and both paths then reset the detector.
 */
package interactive.taptap

import ad.manager.VastAd.VastUtils
import ad.media.mediafile.ActionContext
import detection.algorithm.DetectorAlgorithm
import detection.algorithm.DetectorAlgorithm.DetectorListener
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.os.Build
import android.os.Parcel
import android.os.VibrationEffect
import android.os.Vibrator
import context.AppContextHolder
import com.adswizz.interactivead.internal.model.DetectorParams
import com.adswizz.interactivead.internal.model.MethodTypeData
import com.adswizz.interactivead.internal.model.TapTapParams
import com.adswizz.obfuscated.taptap.TapTapAlgorithm
import detection.DetectorBase
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.wear.message.DetectorRequest
import app.wear.message.DetectorResponse
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import permission.PermissionChecker
import java.lang.ref.WeakReference

internal class TapTapDetector(
    private val data: MethodTypeData
) : DetectorBase(), DetectorListener {

    /**
     * Sent as the detectorId in every outgoing request and compared with incoming responses, so
     * replies carrying another id are ignored.
     */
    protected var detectorName = "TapTapDetector"
    private val threshold: Double?

    private val tapTapAlgorithm = TapTapAlgorithm(AppContextHolder.getContext())

    // Handles the replies addressed to this detector
    private val messageListener =
        object : MessageClient.OnMessageReceivedListener {
            override fun onMessageReceived(messageEvent: MessageEvent) {
                val eventData = messageEvent.data
                // Rebuilds the response by unmarshalling the raw bytes into a pooled Parcel and
                // rewinding to position 0 before reading; the parcel is recycled as soon as the
                // response has been created.
                Parcel.obtain().run {
                    unmarshall(eventData, 0, eventData.size)
                    setDataPosition(0)
                    val response = DetectorResponse.CREATOR.createFromParcel(this)
                    recycle()
                    if (response.detectorId == detectorName) {
                        when (messageEvent.path) {
                            "/on-error" -> {
                                val message = response.errorMessage ?: "Unknown Error"
                                // A missing message falls back to fixed text; the extra metrics
                                // pair is passed only on this message path, while the local
                                // algorithm callbacks pass null.
                                emitError(message, Pair("aw_0_awz.wsdk", "1"))
                            }

                            "/did-detect" -> {
                                handleDetection(0, Pair("aw_0_awz.wsdk", "1"))
                            }
                        }
                    }
                }
            }
        }

    init {
        val originalParams = data.params
        // DetectorParams.threshold is converted from milliseconds to seconds; params of any other
        // type leave the threshold null.
        threshold = when (originalParams) {
            is DetectorParams -> VastUtils.millisToSeconds(originalParams.threshold)
            else -> null
        }

        // The algorithm receives a WeakReference, so the reference it is handed does not by itself
        // keep this detector reachable.
        tapTapAlgorithm.setListener(WeakReference(this))
    }

    private var defaultDuration = 10.0


    override fun getMethod() = data

    override fun getDefaultDuration() = defaultDuration

    override fun getThreshold() = threshold

    override fun onDetectorStarted(detector: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorStarted(this@TapTapDetector)
    }

    override fun onDetectorPaused(detector: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorPaused(this@TapTapDetector)
    }

    override fun onDetectorResumed(detector: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorResumed(this@TapTapDetector)
    }

    /**
     * The result list is ignored; any result counts as one detection with action id 0 and no extra
     * metric.
     */
    override fun onDetectionResult(detector: DetectorAlgorithm, result: List<String>?) {
        handleDetection(0, null)
    }

    override fun onDetectorStopped(detector: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorStopped(this@TapTapDetector)
    }

    override fun onDetectorFinished(detector: DetectorAlgorithm) {
        // The message listener is removed before notifying, so replies that arrive after finishing
        // are not handled.
        AppContextHolder.getContext()?.let { context -> Wearable.getMessageClient(context).removeListener(messageListener) }

        notifyListener()
    }

    /**
     * Only String errors are forwarded; an error of any other type is dropped.
     */
    override fun onDetectorError(detector: DetectorAlgorithm, error: Any) {
        (error as? String)?.let { emitError(it, null) }
    }

    /**
     * The listener is added before the start request is sent, so a reply to it can be received;
     * the send runs asynchronously and may finish after the algorithm has started.
     */
    override fun onStart() {
        AppContextHolder.getContext()?.let { context -> Wearable.getMessageClient(context).addListener(messageListener) }

        GlobalScope.launch { getMessageSender()?.sendMessage("/start-detector", null, DetectorRequest(this@TapTapDetector.detectorName)) }

        tapTapAlgorithm.start()
    }

    override fun onResume() {
        AppContextHolder.getContext()?.let { context -> Wearable.getMessageClient(context).addListener(messageListener) }

        GlobalScope.launch { getMessageSender()?.sendMessage("/resume-detector", null, DetectorRequest(this@TapTapDetector.detectorName)) }

        tapTapAlgorithm.resume()
    }

    /**
     * While suspended, the listener is removed, so replies are not handled until onResume adds it
     * again.
     */
    override fun onSuspend() {
        AppContextHolder.getContext()?.let { context -> Wearable.getMessageClient(context).removeListener(messageListener) }

        GlobalScope.launch { getMessageSender()?.sendMessage("/pause-detector", null, DetectorRequest(this@TapTapDetector.detectorName)) }

        tapTapAlgorithm.pause()
    }

    override fun onStop() {
        AppContextHolder.getContext()?.let { context -> Wearable.getMessageClient(context).removeListener(messageListener) }

        GlobalScope.launch { getMessageSender()?.sendMessage("/stop-detector", null, DetectorRequest(this@TapTapDetector.detectorName)) }

        tapTapAlgorithm.stop()
    }

    private fun handleDetection(
        actionId: Int,
        metricsPair: Pair<String, String>?
    ) {
        val tapTapParams = data.params as? TapTapParams
        // Vibration is on by default and is skipped only when the params are TapTapParams with
        // vibrate set to false.
        if (tapTapParams?.vibrate ?: true) {
            AppContextHolder.getContext()?.let { context ->
                if (PermissionChecker.checkPermission(context, "android.permission.VIBRATE") == PackageManager.PERMISSION_GRANTED) {
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

                    // API 26 and later use a 500 ms one-shot effect at default amplitude with
                    // alarm-usage attributes; older versions call the deprecated 500 ms vibrate.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val vibrationEffect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)

                        val audioAttributes = AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_ALARM).build()

                        vibrator?.vibrate(vibrationEffect, audioAttributes)
                    } else {
                        @Suppress("DEPRECATION") vibrator?.vibrate(500)
                    }
                }
            }
        }

        // The listener gets onDetected before the DETECTED event, and both come before reset.
        getListener()?.get()?.onDetected(this@TapTapDetector, actionId)

        // Elapsed time in milliseconds at the moment of detection
        val offset = (getTimer().getElapsed() * 1000).toLong()
        // For example, 3.2 s elapsed gives an offset of 3200 and the map {tapTapTimeOffset=3200},
        // plus the extra pair when one is given.
        val metrics = mutableMapOf<String, String>("tapTapTimeOffset" to offset.toString())
        metricsPair?.let { metrics[it.first] = it.second }

        getListener()?.get()?.onEventTriggered(this@TapTapDetector, ActionContext.DETECTED, metrics)

        // Each detection resets the detector, which stops it, so at most one detection is
        // reported per start.
        reset()
    }

    private fun emitError(
        reason: String,
        metricsPair: Pair<String, String>?
    ) {
        // With no pair the map stays null, so the ERROR event then carries null metrics rather
        // than an empty map.
        val metrics = metricsPair?.let { mutableMapOf<String, String>(it) }

        // The reason is wrapped in an Error; the listener gets the error callback first, then the
        // ERROR event, and the detector then resets.
        getListener()?.get()?.onDetectorError(this@TapTapDetector, Error(reason))
        getListener()?.get()?.onEventTriggered(this@TapTapDetector, ActionContext.ERROR, metrics)

        reset()
    }

}
