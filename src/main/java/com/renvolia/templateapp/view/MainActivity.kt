/*
 * Hosts Home2Fragment and owns the AppNavigator that the fragment reaches by casting its activity.
 * Auto play waits for TemplateApp.started to turn true. The player service is bound between
 * onStart and onStop, and player holds its binder only while connected.
 */
package com.renvolia.templateapp.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import androidx.appcompat.app.AppCompatActivity
import com.renvolia.framework.player.PlayerService
import com.renvolia.templateapp.R
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.view.fragment.home2.Home2Fragment
import playback.PlaybackState
import player.PlaybackManager

/**
 * The launcher screen: binds the player service, hosts the home screen and plays on start.
 */
class MainActivity : AppCompatActivity(), ServiceConnection {

    /**
     * Created with the activity and read by Home2Fragment through requireActivity, so the fragment
     * only works under this activity.
     */
    val navigator = AppNavigator(this)

    /** The player service's binder while bound. */
    var player: IBinder? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Only on first creation: after recreation the fragment manager restores Home2Fragment,
        // and adding it again would stack a second one. The observer is likewise registered once.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_frame, Home2Fragment()).commit()
            // Play on start: once the current station's content is in, it plays where the startup
            // feed (or the user's setting) asks, unless something plays already.
            (application as TemplateApp).started.observe(this) {
                // Null (still loading) and false (no station or a failed load) skip playback, and
                // a state other than STOPPED leaves running playback alone.
                if (it == true && PlayerCore.shouldAutoPlayOnStartup() && PlaybackManager.playbackState == PlaybackState.STOPPED)
                    PlayerCore.currentStation?.play()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        bindService(Intent(this, PlayerService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        // Player is cleared here because an explicit unbind does not call onServiceDisconnected.
        unbindService(this)
        player = null
        super.onStop()
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        player = service
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        player = null
    }
}
