package app.player2

import android.os.Binder

/**
 * Binder that can create player views.
 */
abstract class VideoPlayerBinder<VPConfig : VideoPlayerConfig> : Binder(), VideoPlayerFactory {
}
