/*
 * Open base class holding playback settings, used as the type bound of ServiceBinder.
 */
package playback.service

import playback.PlaybackSettings

open class SessionConfig(private var settings: PlaybackSettings)
