/*
 * Tracks one analytics session at a time, each with a random UUID and a wall-clock start time.
 * initialEvent rolls the session over: it returns the new start event and parks the old session's
 * stop event, which pendingEvent hands out once. currentSession creates a session lazily if none
 * exists yet.
 */
package app.analytics

import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import java.util.UUID

/**
 * Keeps the current analytics session and makes its "_session.start" and "_session.stop" events.
 */
class SessionTracker {

    /** One analytics session: its id and start time in milliseconds. */
    class Session(private val id: String, private val startTimestamp: Long) {
        fun id(): String = id
        fun startTimestamp(): Long = startTimestamp
    }

    private var session: Session? = null
    private var pending: AnalyticsEvent? = null

    /**
     * Starts a new session and returns its start event. A session still open is ended, and its
     * stop event is kept for pendingEvent.
     */
    fun initialEvent(): AnalyticsEvent {
        // This overwrites a stop event not yet collected, so two calls in a row without
        // pendingEvent keep only the latest one.
        session?.let { pending = sessionEvent("_session.stop", it) }
        val newSession = Session(UUID.randomUUID().toString(), System.currentTimeMillis())
        session = newSession
        return sessionEvent("_session.start", newSession)
    }

    /** The stop event of the session ended by the last initialEvent, given once; null if none. */
    fun pendingEvent(): AnalyticsEvent? = pending.also { pending = null }

    /**
     * A session created here never gets a start event, but the next initialEvent still emits a
     * stop event for it.
     */
    fun currentSession(): Session = session ?: Session(UUID.randomUUID().toString(), System.currentTimeMillis()).also { session = it }

    private fun sessionEvent(id: String, session: Session) = AnalyticsEvent(
        id,
        "SESSION",
        AnalyticsLevels.AnalyticsSeverity.INFO,
        mapOf("sessionId" to session.id(), "sessionStartTimestamp" to session.startTimestamp())
    )
}
