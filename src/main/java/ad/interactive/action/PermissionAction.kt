/*
 * Requests Android runtime permissions named in the action's parameters, working with the shared
 * PermissionRegistry and a PermissionActivity that hosts the system prompt. execute maps each type
 * string to a manifest permission and keeps those now denied. It then uses a PermissionActivity
 * that is not finishing, or registers under its request code and starts a new one, or only
 * registers when a start is already pending. onPermissionReady rechecks the pending permissions
 * and either finishes, opens the app's settings page or shows the system prompt.
 * onPermissionResult reports GRANTED or DENIED for each permission, then finishes and releases the
 * action.
 */
package ad.interactive.action

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import appcontext.AppContextHolder
import com.adswizz.interactivead.internal.action.PermissionActivity
import com.adswizz.interactivead.internal.action.ActionDispatcher
import com.adswizz.interactivead.internal.model.ActionTypeData
import com.adswizz.interactivead.internal.model.PermissionParams
import ad.media.mediafile.ActionContext
import permission.PermissionChecker
import java.lang.ref.WeakReference

class PermissionAction(private val actionTypeData: ActionTypeData) : ActionDispatcher,
    PermissionRegistry.PermissionListener,  PermissionActivity.PermissionResultListener{
    private var callback: WeakReference<ActionDispatcher.ActionListener>? = null
    /**
     * Takes the registry's current counter and advances it: a counter of 3 gives this action 3 and
     * leaves 4 for the next one, until release resets it to 0.
     */
    private val requestCode: Int = PermissionRegistry.instance.run {
        requestCode.also {
            setRequestCode(it + 1)
        }
    }
    /**
     * Only permissions found DENIED when execute ran. The list may hold duplicates, which
     * onPermissionReady removes.
     */
    private val pendingPermissions = mutableListOf<String>()

    override fun getActionData(): ActionTypeData = actionTypeData

    override fun setListenerRef(listenerRef: WeakReference<ActionDispatcher.ActionListener>?) {
        this.callback = listenerRef
    }

    /**
     * Reports ERROR only; unlike the other exits, onActionFinished is not called here.
     */
    private fun reportError() {
        callback?.get()?.reportEvent(this@PermissionAction, ActionContext.ERROR)
    }

    /**
     * Removes this action from the registry and from the activity's result listeners. The last action to
     * leave clears the pending flag, resets the code counter and finishes the activity.
     */
    override fun release() {
        PermissionRegistry.instance.apply {
            listeners.remove(this@PermissionAction.requestCode)
            // Drops only the weak entries whose referent is this action.
            permissionActivity?.resultListeners?.removeAll { it.get() == this@PermissionAction }
            if (listeners.isEmpty()) {
                setPermissionPending(false)
                setRequestCode(0)
                permissionActivity?.finish()
            }
        }
    }

    override fun onPermissionResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results carrying another action's request code are ignored.
        if (requestCode == this@PermissionAction.requestCode) {
            // permissions and grantResults are read at the same index, and each permission gets
            // its own event with its name in the map. An empty result reports nothing but still
            // finishes and releases.
            permissions.indices.forEach {
                val map = hashMapOf<String, String>()
                map["aw_0_awz.permission"] = permissions[it]
                // Grant codes other than GRANTED and DENIED produce no event.
                if (grantResults[it] == PackageManager.PERMISSION_GRANTED) {
                    callback?.get()?.onActionEvent(
                        this@PermissionAction,
                        ActionContext.GRANTED, map)
                } else if (grantResults[it] == PackageManager.PERMISSION_DENIED) {
                    callback?.get()?.onActionEvent(
                        this@PermissionAction,
                        ActionContext.DENIED, map)
                }
            }
            callback?.get()?.onActionFinished(this@PermissionAction)
            release()
        }
    }

    override fun onPermissionReady() {
        // Does nothing when the registry holds no activity.
        val permissionActivity = PermissionRegistry.instance.permissionActivity ?: return
        permissionActivity.resultListeners.add(WeakReference(this))
        // Permissions granted since execute ran are dropped. If none remain, the action finishes
        // and is released without any prompt.
        val permissionsToRequest = pendingPermissions.distinct().filter { PermissionChecker.checkPermission(permissionActivity, it) != PackageManager.PERMISSION_GRANTED }
        if (permissionsToRequest.isEmpty()) {
            callback?.get()?.onActionFinished(this)
            release()
            return
        }
        // True if a permission the prompt was already shown for has no rationale to show, that is
        // the user chose not to be asked again. In that case the app's settings page opens
        // instead of a prompt; a first request always gets the system prompt.
        val requested = PermissionRegistry.instance.requestedPermissions
        // For CAMERA and RECORD_AUDIO, where CAMERA was requested before and now shows no
        // rationale, the fold gives true.
        val shouldSendToSettings = permissionsToRequest.fold(false) { partial, it ->
            partial || (it in requested && !ActivityCompat.shouldShowRequestPermissionRationale(permissionActivity, it))
        }
        if (shouldSendToSettings) {
            callback?.get()?.reportEvent(this@PermissionAction, ActionContext.SEND_TO_SETTINGS)
            // The package URI comes from the app context; with no context no settings page is
            // opened, yet the action still finishes.
            val uri = Uri.parse("package:${AppContextHolder.getContext()?.packageName}")
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            AppContextHolder.getContext()?.startActivity(intent)
            callback?.get()?.onActionFinished(this)
            release()
            return
        }
        // The result comes back through onPermissionResult with this requestCode.
        requested.addAll(permissionsToRequest)
        ActivityCompat.requestPermissions(permissionActivity, permissionsToRequest.toTypedArray(), requestCode)
    }

    override fun execute() {
        val permissionParams: PermissionParams? = actionTypeData.params as? PermissionParams
        permissionParams?.let {
            AppContextHolder.getContext()?.let { context ->
                permissionParams.types
                    ?.map {
                        when (it) {
                            "calendar" -> Manifest.permission.WRITE_CALENDAR
                            "camera" -> Manifest.permission.CAMERA
                            "contacts" -> Manifest.permission.WRITE_CONTACTS
                            "location_advanced" -> Manifest.permission.ACCESS_FINE_LOCATION
                            "location" -> Manifest.permission.ACCESS_COARSE_LOCATION
                            "microphone" -> Manifest.permission.RECORD_AUDIO
                            "phone_state" -> Manifest.permission.READ_PHONE_STATE
                            "phone" -> Manifest.permission.CALL_PHONE
                            "storage" -> Manifest.permission.WRITE_EXTERNAL_STORAGE
                            else -> null
                        }
                    }?.forEach {
                        // Unknown types map to null and are skipped, as are permissions not
                        // reported as DENIED.
                        if (it != null && PermissionChecker.checkPermission(context, it) == PackageManager.PERMISSION_DENIED) {
                            pendingPermissions.add(it)
                        }
                    }
                // With nothing pending, including the case where every permission is already
                // granted, the action reports ERROR.
                if (pendingPermissions.isNotEmpty()) {
                    val permissionRegistry = PermissionRegistry.instance
                    // True only for a held activity that is not finishing; a null activity goes to
                    // the next branch.
                    if (permissionRegistry.permissionActivity?.isFinishing == false) {
                        onPermissionReady()
                    } else if (!permissionRegistry.isPermissionPending) {
                        //No active PermissionActivity, start a new one.
                        permissionRegistry.listeners[requestCode] = this@PermissionAction
                        // Set before starting the activity, so another execute meanwhile only
                        // registers instead of starting a second activity.
                        permissionRegistry.setPermissionPending(true)
                        Intent(context, PermissionActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }.also { intent ->
                            context.startActivity(intent)
                        }
                    } else {
                        //PermissionActivity is already being started, only register this action.
                        permissionRegistry.listeners[requestCode] = this@PermissionAction
                    }
                } else {
                    reportError()
                }
            }
        } ?: run {
            // Reached when the parameters are not PermissionParams or when there is no app
            // context.
            reportError()
        }
    }
}
