/*
 * Exposes whether the current playback source has type IP_OD as observable LiveData.
 * updateIpOdState reads the source once and then registers this VM for queue callbacks, which keep
 * the value current. player must be assigned before that call, and release unregisters the
 * listener.
 */
package com.renvolia.templateapp.viewmodel.view

import androidx.lifecycle.MutableLiveData
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.languages.Languages
import mvvm.BaseViewModel
import playback.MediaService
import playback.MediaSource
import playback.PlaybackController
import playback.QueueListener
import player.SourceType
import theme.ThemeColor

class LiveIndicatorVM : BaseViewModel<Any>(), QueueListener {

    lateinit var strings: Languages.Language.Strings
    lateinit var player: PlaybackController
    lateinit var primaryColor: ThemeColor

    val ipOdLive = MutableLiveData(false)

    fun updateIpOdState() {
        // A null source counts as false. setValue must run on the main thread, unlike the
        // postValue in onSourceChanged.
        ipOdLive.setValue(player.currentSource?.type == SourceType.IP_OD)
        player.addQueueListener(this)
    }

    fun playCurrentStation() {
        PlayerCore.currentStation?.let {
            it.play()
        }
    }

    override fun release() {
        super.release()
        player.removeQueueListener(this)
    }

    override fun onSourceChanged(source: MediaSource?) {
        // postValue may be called from any thread and delivers the value on the main thread.
        ipOdLive.postValue(source?.type == SourceType.IP_OD)
    }

    override fun onServiceChanged(service: MediaService?) {}

}
