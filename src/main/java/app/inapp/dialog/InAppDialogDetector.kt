/*
 * A detector that shows the in-app notification dialog on start and reports button clicks as
 * detections. onStart needs both InAppNotificationParams and a foreground activity. If either is
 * missing, it reports an error and an ERROR event and shows nothing. The detector listens to its
 * own dialog: a click reports the button id as detected, fires DETECTED and resets. onStop
 * dismisses the dialog and reports the stop. Suspend and resume only relay the state change and
 * leave the dialog up.
 */
package app.inapp.dialog

import ad.manager.VastAd.VastUtils
import ad.media.mediafile.ActionContext
import com.adswizz.interactivead.internal.model.DetectorParams
import com.adswizz.interactivead.internal.model.InAppNotificationParams
import com.adswizz.interactivead.internal.model.MethodTypeData
import detection.DetectorBase

/**
 * Shows the in-app notification dialog on the activity in front while the ad plays; a button
 * click detects the action keyed by the button's id.
 */
class InAppDialogDetector(private val methodTypeData: MethodTypeData) :
    DetectorBase(), InAppNotificationDialog.DialogListener {

    private var dialog: InAppNotificationDialog? = null
    /**
     * The threshold comes only from DetectorParams, converted from milliseconds to seconds by
     * VastUtils.millisToSeconds. Any other params give null.
     */
    private val threshold: Double? = (methodTypeData.params as? DetectorParams)?.let { VastUtils.millisToSeconds(it.threshold) }

    override fun getMethod(): MethodTypeData = methodTypeData

    override fun getDefaultDuration(): Double = 10.0

    override fun getThreshold(): Double? = threshold

    override fun onStart() {
        val params = methodTypeData.params as? InAppNotificationParams
        val activity = ForegroundActivity.get()
        if (params == null || activity == null) {
            getListener()?.get()?.onDetectorError(this, Error("No activity or notification params"))
            getListener()?.get()?.onEventTriggered(this, ActionContext.ERROR, null)
            return
        }
        dialog = InAppNotificationDialog(activity, params).also {
            it.setListener(this)
            it.show()
        }
        getListener()?.get()?.onDetectorStarted(this)
    }

    override fun onSuspend() {
        getListener()?.get()?.onDetectorPaused(this)
    }

    override fun onResume() {
        getListener()?.get()?.onDetectorResumed(this)
    }

    override fun onStop() {
        dialog?.dismiss()
        dialog = null
        getListener()?.get()?.onDetectorStopped(this)
        notifyListener()
    }

    override fun onButtonClicked(buttonId: Int) {
        getListener()?.get()?.onDetected(this, buttonId)
        getListener()?.get()?.onEventTriggered(this, ActionContext.DETECTED, null)
        reset()
    }

    override fun onDismissed() {}
}
