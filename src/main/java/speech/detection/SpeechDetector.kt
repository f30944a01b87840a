/*
 * Detects spoken keywords for an interactive ad by combining a local speech recognizer with a
 * paired wearable that runs the same detection. Construction turns the method's params into a
 * locale, timeouts and keyword groups. onStart, onStop, onSuspend and onResume each send a
 * matching request to the wearable and drive the local recognizer on the main thread. Local
 * results and errors arrive through the DetectorListener callbacks and set primaryOutcome, while
 * wearable replies arrive through messageListener and set secondaryOutcome. matchKeywords and
 * evaluateOutcome combine the two, and a reported flag stops later results once one has been
 * delivered.
 */
package speech.detection

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.os.Build
import android.os.Parcel
import android.os.VibrationEffect
import android.os.Vibrator
import android.speech.SpeechRecognizer
import app.context.AppContextHolder
import app.interactivity.InteractivityManager
import permission.PermissionChecker
import app.speech.SpeechRecognizerWrapper
import com.google.android.gms.wearable.MessageClient
import com.google.android.gms.wearable.MessageEvent
import com.google.android.gms.wearable.Wearable
import app.wear.message.DetectorRequest
import app.wear.message.DetectorResponse
import ad.media.mediafile.ActionContext
import com.adswizz.interactivead.internal.model.DetectorParams
import com.adswizz.interactivead.internal.model.MethodTypeData
import com.adswizz.interactivead.internal.model.SpeechParams
import detection.DetectorBase
import detection.algorithm.DetectorAlgorithm
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import ad.manager.VastAd.VastUtils

/**
 * Acts both as a DetectorBase that reports to its own listener and as the recognizer's
 * DetectorListener, so recognizer callbacks pass through here before reaching that listener.
 */
class SpeechDetector(private val methodTypeData: MethodTypeData) :
    DetectorBase(), DetectorAlgorithm.DetectorListener {

    /**
     * Built once in init with the derived locale, timeouts and offline flag.
     */
    private val recognizer: SpeechRecognizerWrapper
    /**
     * Maps a group id to its reference words. Insertion order decides which group wins when a word
     * is in several groups, and a null list is skipped during matching.
     */
    private val keywordGroups: MutableMap<Int, List<String>?> = mutableMapOf()

    private val locale: String
    /**
     * Pause after speech in milliseconds, kept only in offline mode; sent to the wearable as -1
     * when null.
     */
    private val pauseMillis: Long?
    private var timeoutMillis = 0L
    /**
     * Taken from SpeechParams.extendable; false when params are absent.
     */
    private val offline: Boolean
    private var maxDuration: Double? = null

    /**
     * Set from the local recognizer, through onDetectionResult (confirm = true) and onDetectorError.
     */
    private var primaryOutcome: Outcome = Outcome.NOT_FINISHED
    /**
     * Outcome from the wearable, set through messageListener via setSecondaryOutcome or
     * matchKeywords with confirm = false; evaluateOutcome reads it only when wearables are
     * present.
     */
    private var secondaryOutcome: Outcome = Outcome.NOT_FINISHED
    /**
     * notifyNotDetected and onKeywordDetected set this, and evaluateOutcome sets it after
     * no-speech errors; once true, every report method returns early.
     */
    private var reported = false

    /**
     * Sent in every request to the wearable and compared with each reply's detectorId.
     */
    private var detectorId = "SpeechDetector"

    init {
        val params = methodTypeData.params as? SpeechParams
        // Takes SpeechParams.maxDuration, or else DetectorParams.threshold, converted from milliseconds to
        // seconds. Stays null when neither is present.
        maxDuration = params?.maxDuration?.let { VastUtils.millisToSeconds(it) }
            ?: (methodTypeData.params as? DetectorParams)?.let { VastUtils.millisToSeconds(it.threshold) }

        // Converts underscore locales to hyphen form, e.g. en_GB becomes en-GB.
        locale = params?.locale?.replace("_", "-") ?: "en-US"
        val extraTimeMillis = if (params != null) {
            // A negative extraTime adds one hour, which the clamp below then caps.
            if (params.extraTime < 0) 1000L * 60L * 60L else params.extraTime
        } else {
            VastUtils.secondsToMillis(0.0)
        }
        offline = params?.extendable ?: false
        if (offline) {
            val config = InteractivityManager.config
            setThreshold(config.thresholdSeconds)
            timeoutMillis = VastUtils.secondsToMillis(config.thresholdSeconds)
            pauseMillis = params?.pause
        } else {
            // Online mode starts at one hour and uses pause instead when set. Example: pause 5000
            // and extraTime 2000 give 7000 ms; no pause with extraTime 2000 gives 3602000, clamped
            // to 3600000.
            timeoutMillis = 1000L * 60L * 60L
            val pause = params?.pause
            if (pause != null) {
                timeoutMillis = pause
            }
            pauseMillis = null
        }
        // Extra time is added in both modes before the clamp.
        timeoutMillis += extraTimeMillis
        // Timeout is capped at one hour
        timeoutMillis = VastUtils.clamp(timeoutMillis, 0L, 1000L * 60L * 60L)

        recognizer = SpeechRecognizerWrapper(
            AppContextHolder.appContext,
            locale,
            timeoutMillis,
            pauseMillis,
            offline,
            InteractivityManager.config.disableTimeouts
        )
        // Registers this as the recognizer's listener, so its start, pause, result and error
        // callbacks arrive in the overrides below.
        recognizer.setListenerRef(WeakReference(this))

        // Default group
        params?.keywords?.let {
            // Group 0 is added first. mutableMapOf keeps insertion order, so it is checked first
            // in matchKeywords. A group in keywordGroups with id 0 replaces it.
            keywordGroups.put(0, it)
        }
        // Each listed group is stored under its own id; a later group with an id already present
        // overwrites the earlier list.
        params?.keywordGroups?.let {
            for (group in it) {
                keywordGroups.put(group.id, group.keywords)
            }
        }
    }

    /**
     * Handles wearable replies. The payload is a parcelled DetectorResponse, read from position 0
     * and recycled right after.
     */
    private var messageListener: MessageClient.OnMessageReceivedListener = object : MessageClient.OnMessageReceivedListener {
        override fun onMessageReceived(messageEvent: MessageEvent) {
            val bytes = messageEvent.data
            val parcel = Parcel.obtain()
            parcel.unmarshall(bytes, 0, bytes.size)
            parcel.setDataPosition(0)
            val response = DetectorResponse.CREATOR.createFromParcel(parcel)
            parcel.recycle()
            // Replies carrying another detector id are dropped.
            if (response.detectorId == detectorId) {
                // Wearable keywords go through matchKeywords with confirm = false, so they set
                // secondaryOutcome and attach the extra pair to any event reported.
                when (messageEvent.path) {
                    "/did-detect" -> matchKeywords(response.keywords, false, Pair("aw_0_awz.wsdk", "1"))
                    "/on-error" -> {
                        // Timeout and no-match count as no speech and wait for evaluateOutcome to
                        // pair them with the local result; any other code is reported as an error
                        // at once, unless a result was already reported.
                        if (listOf(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, SpeechRecognizer.ERROR_NO_MATCH).contains(response.errorCode)) {
                            setSecondaryOutcome(Outcome.NO_SPEECH)
                            evaluateOutcome()
                        } else {
                            setSecondaryOutcome(Outcome.ERROR)
                            onRecognitionError(response.errorCode, Pair("aw_0_awz.wsdk", "1"))
                        }
                    }
                }
            }
        }
    }

    override fun getMethod(): MethodTypeData {
        return methodTypeData
    }

    override fun getDefaultDuration(): Double {
        return 0.0
    }

    /**
     * Null when neither SpeechParams.maxDuration nor DetectorParams.threshold is present.
     */
    override fun getThreshold(): Double? {
        return maxDuration
    }

    override fun onStart() {
        val context = AppContextHolder.appContext
        if (context != null) {
            // Registered before the start request is sent, so replies are not missed. Removed
            // again in onDetectorFinished.
            Wearable.getMessageClient(context).addListener(messageListener)
        }

        // The start request carries the same settings as the local recognizer; booleans go as 1 or
        // 0 and a missing pause as -1. It runs on GlobalScope, so it neither waits for nor blocks
        // the local start.
        GlobalScope.launch {
            getMessageSender()?.sendMessage(
                path = "/start-detector",
                nodeId = null,
                message = DetectorRequest(
                    detectorId = getDetectorId(),
                    locale = locale,
                    timeout = timeoutMillis,
                    pauseMillis = pauseMillis ?: -1L,
                    offline = if (offline) 1L else 0L,
                    disableTimeouts = if (InteractivityManager.config.disableTimeouts
                    ) 1L else 0L
                )
            )
        }

        // Recreated on the main dispatcher, the thread Android's SpeechRecognizer must be called
        // from.
        CoroutineScope(Dispatchers.Main).launch {
            recognizer.recreate()
        }
    }

    /**
     * These four callbacks only forward the recognizer's state changes to this detector's
     * listener, with this detector as the source.
     */
    override fun onDetectorStarted(detectorAlgorithm: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorStarted(this)
    }

    override fun onDetectorResumed(detectorAlgorithm: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorResumed(this)
    }

    override fun onDetectorPaused(detectorAlgorithm: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorPaused(this)
    }

    override fun onDetectorStopped(detectorAlgorithm: DetectorAlgorithm) {
        getListener()?.get()?.onDetectorStopped(this)
    }

    /**
     * Stop, suspend and resume each pair a wearable request with the same action on the local
     * recognizer; the two sides run in separate coroutines with no order between them.
     */
    override fun onStop() {
        GlobalScope.launch {
            getMessageSender()?.sendMessage(
                path = "/stop-detector",
                nodeId = null,
                message = DetectorRequest(detectorId = getDetectorId())
            )
        }
        CoroutineScope(Dispatchers.Main).launch {
            recognizer.stopWithTimeout()
        }
    }

    override fun onSuspend() {
        GlobalScope.launch {
            getMessageSender()?.sendMessage(
                path = "/pause-detector",
                nodeId = null,
                message = DetectorRequest(detectorId = getDetectorId())
            )
        }
        CoroutineScope(Dispatchers.Main).launch {
            recognizer.pause()
        }
    }

    override fun onResume() {
        GlobalScope.launch {
            getMessageSender()?.sendMessage(
                path = "/resume-detector",
                nodeId = null,
                message = DetectorRequest(detectorId = getDetectorId())
            )
        }
        CoroutineScope(Dispatchers.Main).launch {
            recognizer.resume()
        }
    }

    override fun onDetectorError(detectorAlgorithm: DetectorAlgorithm, error: Any) {
        // A non-Int error becomes -1, which onRecognitionError reports as an unknown error.
        val errorCode = (error as? Int) ?: -1
        if (listOf(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, SpeechRecognizer.ERROR_NO_MATCH).contains(errorCode)) {
            primaryOutcome = Outcome.NO_SPEECH
            evaluateOutcome()
        } else {
            // evaluateOutcome has no case for ERROR, so the error is reported here directly.
            primaryOutcome = Outcome.ERROR
            onRecognitionError(errorCode)
        }
    }

    override fun onDetectionResult(detectorAlgorithm: DetectorAlgorithm, keywords: List<String>?) {
        // Local results set primaryOutcome, hence confirm = true.
        matchKeywords(keywords, true)
    }

    override fun onDetectorFinished(detectorAlgorithm: DetectorAlgorithm) {
        val context = AppContextHolder.appContext
        if (context != null) {
            // Stops wearable replies once detection has finished, before the listener is told.
            Wearable.getMessageClient(context).removeListener(messageListener)
        }
        notifyListener()
    }

    enum class Outcome {
        NOT_FINISHED,
        POSITIVE_OUTCOME,
        NEGATIVE_OUTCOME,
        NO_SPEECH,
        ERROR
    }

    private fun matchKeywords(
        keywords: List<String>?,
        confirm: Boolean,
        additionalInfo: Pair<String, String>? = null
    ) {
        // A phrase must equal a reference word in full, ignoring case. Phrases are tried in order
        // and, for each, groups in map order; the first hit wins and returns without
        // evaluateOutcome. Example: phrases ["no", "Yes"] with group 0 ["yes"] and group 2 ["no"]
        // report group 2 with "no".
        keywords?.forEach { phrase ->
            keywordGroups.forEach { groupEntry ->
                groupEntry.value?.forEach { referenceWord ->
                    if (phrase.equals(referenceWord, true)) {
                        if (confirm) {
                            primaryOutcome = Outcome.POSITIVE_OUTCOME
                        } else {
                            secondaryOutcome = Outcome.POSITIVE_OUTCOME
                        }

                        onKeywordDetected(groupEntry.key, referenceWord, additionalInfo)
                        return
                    }
                }
            }

        }
        // Reached when keywords is null, empty or has no match.
        if (confirm) {
            primaryOutcome = Outcome.NEGATIVE_OUTCOME
        } else {
            secondaryOutcome = Outcome.NEGATIVE_OUTCOME
        }
        evaluateOutcome()
    }

    private fun evaluateOutcome() {
        // Elvis binds tighter than ">", so null wearables count as zero. With wearables, both outcomes
        // must be final before a negative or no-speech result is reported.
        if (getWearables()?.size ?: 0 > 0) {
            // With wearables only four pairs report: negative with negative or with no speech, and
            // no speech with negative, give not detected, the last with the extra pair; both no
            // speech give two timeout errors. Pairs with NOT_FINISHED, ERROR or POSITIVE_OUTCOME
            // report nothing yet.
            if (primaryOutcome == Outcome.NEGATIVE_OUTCOME && secondaryOutcome == Outcome.NEGATIVE_OUTCOME) {
                notifyNotDetected()
            }
            if (primaryOutcome == Outcome.NEGATIVE_OUTCOME && secondaryOutcome == Outcome.NO_SPEECH) {
                notifyNotDetected()
            }
            if (primaryOutcome == Outcome.NO_SPEECH && secondaryOutcome == Outcome.NEGATIVE_OUTCOME) {
                notifyNotDetected(Pair("aw_0_awz.wsdk", "1"))
            }
            if (primaryOutcome == Outcome.NO_SPEECH && secondaryOutcome == Outcome.NO_SPEECH && !reported) {
                // onRecognitionError does not set reported, so both calls go through, one plain
                // and one with the extra pair; reported is set only afterwards.
                onRecognitionError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
                onRecognitionError(
                    SpeechRecognizer.ERROR_SPEECH_TIMEOUT,
                    Pair("aw_0_awz.wsdk", "1")
                )
                reported = true
            }
        } else {
            // Without wearables only the primary outcome is used.
            if (primaryOutcome == Outcome.NEGATIVE_OUTCOME) {
                notifyNotDetected()
            }
            if (primaryOutcome == Outcome.NO_SPEECH && !reported) {
                onRecognitionError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT)
                reported = true
            }
        }
    }

    /**
     * Reports the group's reference word, not the recognized phrase, and the group id as
     * keywordId.
     */
    private fun onKeywordDetected(keywordId: Int, keyword: String, additionalInfo: Pair<String, String>? = null) {
        if (reported) return
        reported = true

        // Vibrates unless SpeechParams.vibrate is exactly false. A null value, or params that are not
        // SpeechParams, still vibrate.
        if ((methodTypeData.params as? SpeechParams)?.vibrate != false) {
            val context = AppContextHolder.appContext
            if (context != null && PermissionChecker.checkPermission(
                    context,
                    Manifest.permission.VIBRATE
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                // On API 26 and above a 500 ms one-shot vibration uses alarm usage attributes;
                // older versions use vibrate(500). A service that is not a Vibrator skips
                // vibration.
                context.getSystemService(Context.VIBRATOR_SERVICE).let { vibrator ->
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        (vibrator as? Vibrator)?.vibrate(
                            VibrationEffect.createOneShot(
                                500,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            ),
                            AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_ALARM)
                                .build()
                        )
                    } else {
                        (vibrator as? Vibrator)?.vibrate(500)
                    }
                }
            }
        }

        // The listener gets onDetected first, then the DETECTED event whose map holds the keyword
        // plus the extra pair when given.
        getListener()?.get()?.onDetected(this, keywordId)
        getListener()?.get()?.onEventTriggered(
            this,
            ActionContext.DETECTED,
            mutableMapOf("aw_0_awz.triggerKeyword" to keyword).apply {
                if (additionalInfo != null) {
                    put(additionalInfo.first, additionalInfo.second)
                }
            })
        // Each of the three report methods ends with reset() after notifying.
        reset()
    }

    private fun notifyNotDetected(additionalInfo: Pair<String, String>? = null) {
        if (reported) return
        reported = true
        getListener()?.get()?.onDetectorNotDetected(this)
        // The event map holds only the extra pair, or is null without one.
        getListener()?.get()?.onEventTriggered(
            this,
            ActionContext.NOT_DETECTED,
            additionalInfo?.let { mutableMapOf(it) })
        reset()
    }

    private fun onRecognitionError(error: Int, additionalInfo: Pair<String, String>? = null) {
        // Unlike the other report methods this checks reported but never sets it.
        if (reported) return
        var resultReason = ActionContext.ERROR
        // Timeout and no-match map to NO_SPEECH and every other code to ERROR; e.g. code 5 gives
        // the message "SpeechRecognizer error number 5".
        if (listOf(SpeechRecognizer.ERROR_SPEECH_TIMEOUT, SpeechRecognizer.ERROR_NO_MATCH).contains(error)) {
            resultReason = ActionContext.NO_SPEECH
        }
        val errorMessage =
            if (error == -1) "Unknown error" else "SpeechRecognizer error number $error"
        getListener()?.get()?.onDetectorError(this, Error(errorMessage))
        getListener()?.get()?.onEventTriggered(
            this,
            resultReason,
            additionalInfo?.let { mutableMapOf(it) })
        reset()
    }

    /**
     * Does not evaluate, so callers follow it with evaluateOutcome or a direct report.
     */
    fun setSecondaryOutcome(outcome: Outcome) {
        secondaryOutcome = outcome
    }

    /**
     * Used as the detectorId in every request sent to the wearable.
     */
    protected fun getDetectorId(): String {
        return detectorId
    }
}
