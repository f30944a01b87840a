/*
 * Runs playback as a service whose commands are delegated to the AdEvents object. Binding and
 * starting both register this service with AdEvents, move it to the foreground with the current
 * notification, then dispatch the intent's action. Binding also returns AdEvents as the binder.
 * Each recognized action maps to one AdEvents call.
 */
package com.renvolia.framework.player

import ak.AdEvents
import android.content.Intent
import android.os.IBinder
import dk.MediaEvents
import logging.AppLogger
import playback.NotificationState
import player.PlaybackManager

class PlayerService : MediaEvents() {

    override fun onBind(intent: Intent?): IBinder {
        AppLogger.debug(this, "onServiceBound()")
        AdEvents.setService(this)
        enterForeground()
        handleIntent(intent)
        return AdEvents
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.debug(this, "onStartCommand()")
        super.onStartCommand(intent, flags, startId)
        AdEvents.setService(this)
        enterForeground()
        handleIntent(intent)
        // With START_NOT_STICKY, the system does not recreate the service after its process is
        // killed unless new start intents are pending.
        return START_NOT_STICKY
    }

    /**
     * Uses the notification state held by PlaybackManager, or a default NotificationState when
     * none is set, so startForeground always gets a notification.
     */
    private fun enterForeground() {
        AppLogger.debug(this, "enterForeground()")
        // A media-playback foreground service runs with the now-playing notification.
        startForeground(
            NotificationState.NOTIFICATION_ID,
            buildNotification(PlaybackManager.notificationState ?: NotificationState())
        )
    }

    private fun handleIntent(intent: Intent?) {
        // A null intent or a null action dispatches nothing; registration and the move to the
        // foreground have already happened by this point.
        if (intent == null) return
        val action = intent.action
        AppLogger.debug(this, "action: $action")
        if (action != null) {
            // Actions are this class's full name plus a suffix, e.g.
            // "com.renvolia.framework.player.PlayerService.action.PLAY". Unknown actions are
            // ignored.
            if (action == PlayerService::class.java.name + ".action.PLAY") play()
            else if (action == PlayerService::class.java.name + ".action.STOP") stopPlayback()
            else if (action == PlayerService::class.java.name + ".action.NEXT") next()
            else if (action == PlayerService::class.java.name + ".action.PREVIOUS") previous()
            else if (action == PlayerService::class.java.name + ".action.FORWARD") fastForward()
            else if (action == PlayerService::class.java.name + ".action.REWIND") rewind()
            else if (action == PlayerService::class.java.name + ".action.PAUSE") pause()
            else if (action == PlayerService::class.java.name + ".action.DISCONNECT") disconnect()
        }
    }

    /**
     * These public methods forward straight to AdEvents and can also be called directly, not only
     * through intent actions.
     */
    fun disconnect() {
        AdEvents.disconnect()
    }

    fun pause() {
        AdEvents.pause()
    }

    fun play() {
        AdEvents.play()
    }

    fun rewind() {
        AdEvents.rewind()
    }

    fun fastForward() {
        AdEvents.fastForward()
    }

    fun previous() {
        AdEvents.previous()
    }

    fun next() {
        AdEvents.next()
    }

    fun stopPlayback() {
        AdEvents.stop()
    }

}
