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
import com.renvolia.templateapp.view.fragment.home2.Home2Fragment

/**
 * The launcher screen: binds the player service and hosts the home screen.
 */
class MainActivity : AppCompatActivity(), ServiceConnection {

    val navigator = AppNavigator(this)

    /** The player service's binder while bound. */
    var player: IBinder? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.content_frame, Home2Fragment()).commit()
        }
    }

    override fun onStart() {
        super.onStart()
        bindService(Intent(this, PlayerService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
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
