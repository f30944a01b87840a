/*
 * Feeds PlayBarInfoVM with now-playing data from PlayerCore. bindNowPlaying registers an observer
 * and binds the current state snapshot together with player, which must already be set. Each later
 * state change updates the titles and the artwork, and release stops observing.
 */
package com.renvolia.templateapp.viewmodel.view.playbar

import androidx.lifecycle.Observer
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.ViewModelDelegate
import com.renvolia.templateapp.core.tracks.TracksFeedRepo
import drawables.DrawableName
import mvvm.BaseViewModel
import playbar.PlayBarInfoVM
import playback.NotificationState
import playback.PlaybackController
import theme.ThemeColor

class TAPlayBarVM : BaseViewModel<Any>() {

    val viewModel by ViewModelDelegate(this, PlayBarInfoVM::class)

    lateinit var player: PlaybackController
    lateinit var primaryColor: ThemeColor

    fun bindNowPlaying() {
        PlayerCore.observePlayerState(nowPlayingObserver)
        // The snapshot's null fields become empty strings, and a missing small icon becomes -1.
        PlayerCore.getPlayerState().let { state ->
            viewModel.bind(state.messageTitle ?: "",
                state.messageText ?: "",
                state.largeImageUrl ?: "",
                state.secondaryText ?: "",
                state.smallIcon ?: -1,
                player
            )
        }
    }

    override fun release() {
        super.release()
        PlayerCore.stopObservingPlayerState(nowPlayingObserver)
    }

    private companion object {

        /**
         * The VM is passed in explicitly because companion functions have no instance.
         */
        fun onNowPlayingChanged(playBar: TAPlayBarVM, state: NotificationState?) {
            playBar.viewModel.setTitles(state?.messageTitle ?: "",
                state?.messageText ?: "")
            // With no feed entry, artwork comes from the current station's lock-screen logo and a
            // drawable named after its stationId. If there is also no current station, the artwork
            // is left unchanged.
            when (TracksFeedRepo.currentNowPlaying) {
                null -> {
                    PlayerCore.currentStation?.let { station ->
                        playBar.viewModel.setArtwork(
                            station.lockScreenLogoUrl ?: "",
                            iconRes = station.stationId?.let { DrawableName(it).toResourceId() })
                    }
                }
                else -> {
                    playBar.viewModel.setArtwork(
                        state?.largeImageUrl ?: "",
                        state?.secondaryText,
                        state?.smallIcon)
                }
            }
        }

    }

    /**
     * A single stored instance is needed so that stopObservingPlayerState removes the same
     * observer that observePlayerState added.
     */
    private val nowPlayingObserver = Observer<NotificationState?> { onNowPlayingChanged(this, it) }

}
