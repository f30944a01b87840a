/*
 * Places or dials a phone call from the action's CallParams and reports how it goes. execute
 * checks the number against Patterns.PHONE; without isCallDirectly it only opens the dialer
 * through dialNumber. For a direct call it listens to the call state when READ_PHONE_STATE is
 * granted, places the call with the CALL intent when CALL_PHONE is granted, and otherwise falls
 * back to the dialer. As a PhoneStateListener, onCallStateChanged turns the first OFFHOOK into
 * STARTED and the next IDLE into STOPPED, then stops listening and finishes. Without call-state
 * monitoring, execute reports STARTED and finishes right after sending the intent.
 */
package ad.interactive.action

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.util.Patterns
import appcontext.AppContextHolder
import com.adswizz.interactivead.internal.action.ActionDispatcher
import com.adswizz.interactivead.internal.model.ActionTypeData
import com.adswizz.interactivead.internal.model.CallParams
import ad.media.mediafile.ActionContext
import permission.PermissionChecker
import java.lang.ref.WeakReference

class PhoneCallAction(private val actionTypeData: ActionTypeData) : PhoneStateListener(), ActionDispatcher {
    private var callback: WeakReference<ActionDispatcher.ActionListener>? = null
    /**
     * Kept so onCallStateChanged can stop listening once the call ends.
     */
    private var telephonyManager: TelephonyManager? = null
    /**
     * callStarted and callEnded make STARTED and STOPPED each reported at most once per action.
     */
    private var callStarted = false
    private var callEnded = false

    override fun getActionData(): ActionTypeData = actionTypeData

    override fun setListenerRef(listenerRef: WeakReference<ActionDispatcher.ActionListener>?) {
        this.callback = listenerRef
    }

    /**
     * Opens the dialer with the number filled in, which needs no CALL_PHONE permission. The
     * finally block calls onActionFinished on success and on failure alike.
     */
    private fun dialNumber(phoneNumber: String) {
        try {
            // This string is the value of Intent.ACTION_DIAL.
            val intent = Intent("android.intent.action.DIAL").apply {
                data = Uri.parse("tel:$phoneNumber")
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            AppContextHolder.getContext()?.startActivity(intent)
            callback?.get()?.reportEvent(this, ActionContext.DIALED)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.get()?.reportEvent(this, ActionContext.ERROR)
        } finally {
            callback?.get()?.onActionFinished(this)
        }
    }

    private fun reportError() {
        callback?.get()?.reportEvent(this, ActionContext.ERROR)
        callback?.get()?.onActionFinished(this)
    }

    /**
     * With monitoring on and CALL_PHONE granted: OFFHOOK reports STARTED, the following IDLE
     * reports STOPPED and finishes. An IDLE that comes before any OFFHOOK is ignored because
     * callStarted is still false.
     */
    override fun onCallStateChanged(state: Int, incomingNumber: String?) {
        when (state) {
            TelephonyManager.CALL_STATE_IDLE -> {
                if (callStarted && !callEnded) {
                    callEnded = true
                    telephonyManager?.listen(this, LISTEN_NONE)
                    callback?.get()?.reportEvent(this@PhoneCallAction, ActionContext.STOPPED)
                    callback?.get()?.onActionFinished(this)
                }
            }
            TelephonyManager.CALL_STATE_OFFHOOK -> {
                if (!callStarted) {
                    callStarted = true
                    callback?.get()?.reportEvent(this, ActionContext.STARTED)
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun execute() {
        val callParams: CallParams? = actionTypeData.params as? CallParams
        // A missing or non-matching number ends the action with ERROR.
        if (callParams != null && Patterns.PHONE.matcher(callParams.phoneNumber).matches()) {
            if (callParams.isCallDirectly) {
                var needsToWaitForCallCompletion = false
                AppContextHolder.getContext()?.apply {
                    val callPhonePermission = PermissionChecker.checkPermission(this, Manifest.permission.CALL_PHONE)
                    // only monitor call events from the phone if we have READ_PHONE_STATE permission
                    val monitorCallStateResult =
                        PermissionChecker.checkPermission(this, Manifest.permission.READ_PHONE_STATE)

                    // With READ_PHONE_STATE, onActionFinished waits for the IDLE state after the call. Without
                    // it, onActionFinished is called below as soon as the intent is sent.
                    needsToWaitForCallCompletion = monitorCallStateResult == PackageManager.PERMISSION_GRANTED

                    if (monitorCallStateResult == PackageManager.PERMISSION_GRANTED) {
                        // Listening starts before the call intent is sent, so the OFFHOOK change
                        // is not missed.
                        telephonyManager = this.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                        telephonyManager?.listen(this@PhoneCallAction, LISTEN_CALL_STATE)
                    }

                    if (callPhonePermission == PackageManager.PERMISSION_GRANTED) {
                        val phoneNumber = callParams.phoneNumber
                        try {
                            // This string is the value of Intent.ACTION_CALL.
                            val intent = Intent("android.intent.action.CALL").apply {
                                data = Uri.parse("tel:$phoneNumber")
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            }
                            AppContextHolder.getContext()?.startActivity(intent)
                        } catch (e: SecurityException) {
                            reportError()
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            reportError()
                            return
                        }
                        // With monitoring on, STARTED comes from OFFHOOK in onCallStateChanged
                        // instead.
                        if (!needsToWaitForCallCompletion) callback?.get()?.reportEvent(this@PhoneCallAction, ActionContext.STARTED)
                    } else {
                        // FALLBACK is reported first, then dialNumber reports DIALED or ERROR and
                        // finishes.
                        callback?.get()?.reportEvent(this@PhoneCallAction, ActionContext.FALLBACK)
                        dialNumber(callParams.phoneNumber)
                        // dialNumber has already reported the action finished.
                        return
                    }
                }
                // If there is no context, needsToWaitForCallCompletion stays false, so onActionFinished is still
                // called.
                if (!needsToWaitForCallCompletion) callback?.get()?.onActionFinished(this@PhoneCallAction)
            } else {
                // A non-direct call needs neither permission and always goes to the dialer.
                dialNumber(callParams.phoneNumber)
            }
        } else {
            reportError()
        }
    }
}
