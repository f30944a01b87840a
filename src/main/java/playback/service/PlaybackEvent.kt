/*
 * Carries an event type, each with its own numeric code, plus an optional Bundle of extras;
 * defaults to UNKNOWN with no extras.
 */
package playback.service

import android.os.Bundle

class PlaybackEvent(val event: EventType = EventType.UNKNOWN, val extras: Bundle? = null) {

    enum class EventType(val type: Int) {
        UNKNOWN(-1),
        STARTED(0),
        PROGRESS(1),
        STOPPED(2)
    }

    companion object {
    }
}
