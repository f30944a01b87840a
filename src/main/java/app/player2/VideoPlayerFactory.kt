/*
 * Single-method interface, so a lambda can build a BasePlayerView for each controller.
 */
package app.player2

import android.content.Context

fun interface VideoPlayerFactory {
    fun createPlayer(context: Context, videoPlayerController: VideoPlayerController): BasePlayerView
}
