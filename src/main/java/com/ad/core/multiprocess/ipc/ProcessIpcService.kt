/*
 * A client sends its reply Messenger with MSG_SEND_CLIENT_MESSENGER, then MSG_INITIALIZE_REQUEST;
 * from then on it gets MSG_FOREGROUND_STATUS_RESPONSE messages whose arg1 is 1 or 0. Foreground
 * means startedActivities is not empty, fed by lifecycle callbacks registered in onCreate and
 * removed in onDestroy, or visibleAtCreate still holds. The handler and those callbacks share the
 * main looper, so clients and startedActivities need no locking.
 */
package com.ad.core.multiprocess.ipc

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.ipc.IpcMessageType

/**
 * Runs in the app's process and tells bound clients, from any process, whether the app is in the
 * foreground: when asked, then on every change. Everything runs on the main thread.
 */
class ProcessIpcService : Service() {

    private val clients = mutableListOf<Messenger>()
    private val startedActivities = mutableSetOf<Activity>()
    /**
     * Activities started before the service was created are not seen: a process that is visible
     * then counts as in the foreground until the first activity start or stop is seen.
     */
    private var visibleAtCreate = false

    private val messenger = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // The in check uses Messenger.equals, which compares the binders, so a client
                // registering twice is kept once.
                IpcMessageType.MSG_SEND_CLIENT_MESSENGER.code ->
                    msg.replyTo?.let { if (it !in clients) clients.add(it) }
                // Answers every registered client, not only the sender.
                IpcMessageType.MSG_INITIALIZE_REQUEST.code -> sendForegroundStatus()
                else -> super.handleMessage(msg)
            }
        }
    })

    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityStarted(activity: Activity) {
            val wasForeground = isForeground()
            // Cleared on the first event. Example: created while visible, then an activity starts:
            // wasForeground is already true, so no message is sent.
            visibleAtCreate = false
            startedActivities.add(activity)
            if (!wasForeground) sendForegroundStatus()
        }

        override fun onActivityStopped(activity: Activity) {
            val wasForeground = isForeground()
            // Example: created while visible with one activity already started; it stops, the flag
            // clears, nothing is removed, the set is empty, so 0 is sent.
            visibleAtCreate = false
            startedActivities.remove(activity)
            if (wasForeground && !isForeground()) sendForegroundStatus()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    override fun onCreate() {
        super.onCreate()
        val processInfo = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(processInfo)
        // Lower importance numbers mean more important, so a foreground process passes too.
        visibleAtCreate = processInfo.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    override fun onDestroy() {
        application.unregisterActivityLifecycleCallbacks(activityCallbacks)
        clients.clear()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder = messenger.binder

    private fun isForeground() = startedActivities.isNotEmpty() || visibleAtCreate

    private fun sendForegroundStatus() {
        val foreground = if (isForeground()) 1 else 0
        // Iterates a copy, because a failed client is removed from clients inside the loop.
        for (client in clients.toList()) {
            try {
                client.send(Message.obtain(null, IpcMessageType.MSG_FOREGROUND_STATUS_RESPONSE.code, foreground, 0))
            } catch (e: RemoteException) {
                // The client's process is gone
                clients.remove(client)
            }
        }
    }
}
