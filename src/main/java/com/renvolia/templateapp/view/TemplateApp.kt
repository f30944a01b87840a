/*
 * Runs the start sequence. Ad and core set-up run on the main thread, PlayerCore.setup runs on a
 * worker thread, then startCore and station selection run back on the main thread. started is the
 * one signal that MainActivity and Home2Fragment watch: it stays null while loading.
 */
package com.renvolia.templateapp.view

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import ad.sdk.AdswizzSDK
import androidx.lifecycle.MutableLiveData
import androidx.work.Configuration
import app.syrofen.SyroFenManager
import com.renvolia.framework.adverts.google.admob.AdMobProvider
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.PlayerCore
import config.AppConfig
import kotlin.concurrent.thread

/**
 * The app's start: sets up the core and the ad SDK, loads the startup feeds and selects the
 * current station. started turns true once that station's content is in (false if it failed).
 */
open class TemplateApp : Application(), Configuration.Provider {

    val started = MutableLiveData<Boolean?>(null)

    override fun onCreate() {
        super.onCreate()
        // The same settings hold the feed server's base URL read by AppConfig and are handed to
        // PlayerCore.setup.
        val settings = getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
        val appConfig = AppConfig.fromSettings(settings)
        // The ad SDK sets up the context holder; it takes its ids from the manifest and its remote
        // config from beside the feeds
        SyroFenManager.endpoint = appConfig.feedUrl("zc")
        AdswizzSDK.initialize(this, null)
        AdMobProvider.setContext(this)
        AdMobProvider.initializeAds()
        // The context is set before the startup thread begins, so setup and StreamResolver's
        // location lookup can reach it.
        PlayerCore.setContext(this)

        val main = Handler(Looper.getMainLooper())
        // setup loads the languages, styles and startup feeds synchronously.
        thread(name = "startup") {
            PlayerCore.setup(appConfig, packageName, getString(R.string.feed_username),
                getString(R.string.feed_password), settings, playerProviderResolver = StreamResolver)
            // Posted back to the main looper so startCore runs there and started.value may be set
            // directly. setCurrentStation's callback uses postValue, which works from any thread.
            main.post {
                PlayerCore.startCore()
                val stationId = PlayerCore.currentStation?.stationId
                // With no current station after startCore, started turns false at once and auto
                // play and the home screen stay idle.
                if (stationId == null) started.value = false
                else PlayerCore.setCurrentStation(stationId) { started.postValue(it) }
            }
        }
    }

    /** WorkManager (the SDK's analytics uploads) starts on first use, with its defaults. */
    override fun getWorkManagerConfiguration() = Configuration.Builder().build()

    companion object {
        /** The app's settings, e.g. AppConfig.BASE_URL_SETTING. */
        const val SETTINGS = "settings"
    }
}
