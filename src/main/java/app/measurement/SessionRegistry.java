/*
 * A process-wide, synchronized list of ad sessions that holds no duplicates. Adding a session
 * already present keeps it in its first position. getActive returns a copy, so callers can iterate
 * over it while sessions are added or removed.
 */
package app.measurement;

import java.util.ArrayList;
import java.util.Collection;

import session.AdSession;

/**
 * The ad sessions being measured now, in the order they started.
 */
public final class SessionRegistry {
    private static final SessionRegistry instance = new SessionRegistry();
    private final ArrayList<AdSession> active = new ArrayList<>();

    private SessionRegistry() {
    }

    public static SessionRegistry getInstance() {
        return instance;
    }

    public synchronized void add(AdSession session) {
        if (!active.contains(session)) {
            active.add(session);
        }
    }

    public synchronized void remove(AdSession session) {
        active.remove(session);
    }

    public synchronized Collection<AdSession> getActive() {
        return new ArrayList<>(active);
    }
}
