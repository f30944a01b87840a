/*
 * Binder that also acts as a PlaybackController, typed by the session configuration it serves.
 */
package playback.service

import android.os.Binder

abstract class ServiceBinder<out STConfig : SessionConfig>: Binder(), PlaybackController
