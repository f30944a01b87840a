package adplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

import ad.player.AdPlayer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Measures played time as uptime since markStart minus stall time. Tracking restarts when that
 * drifts too far from the player's position.
 */
public final class PlaybackTimer {
    private final AdPlayer player;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable tickRunnable;
    private double accumulatedStallTime;
    private Double stallStartTime;

    public PlaybackTimer(AdPlayer adPlayer) {
        this.player = adPlayer;
        // Ticks once per second on the main thread and reschedules itself until stop removes it.
        this.tickRunnable = new Runnable() {
            @Override
            public void run() {
                computePlayedTime();
                PlaybackTimer.this.handler.postDelayed(this, 1000L);
            }
        };
    }

    /**
     * Current system uptime.
     *
     * @return uptime in seconds
     */
    private double nowSeconds() {
        // Uptime does not advance during deep sleep, so sleeping time never counts as played.
        return SystemClock.uptimeMillis() / 1000.0;
    }

    public final void setListener(PlayTimeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listenerRef = new WeakReference<PlayTimeListener>(listener);
    }

    private double accumulatedPlayTime;

    // Marks the start of a stall while tracking is active
    public final void markStall() {
        if (startPosition == null && startUptime == null) return;
        // A second call during the same stall neither moves the start nor counts again.
        if (stallStartTime == null) {
            stallStartTime = nowSeconds();
            stallCount++;
        }
    }

    // Ends the current stall and adds its duration to the stall time
    public final void endStall() {
        if (startPosition == null && startUptime == null) return;
        Double end;
        if (stallStartTime != null) {
            end = nowSeconds();
            this.accumulatedStallTime += end - stallStartTime;
            this.stallStartTime = null;
        }
    }

    private boolean running = false;

    public final void start() {
        // Repeated start calls must not queue a second tick loop.
        if (running) return;
        handler.postDelayed(tickRunnable, 1000L);
        running = true;
    }

    public final void stop() {
        if (!running) return;
        handler.removeCallbacks(tickRunnable);
        running = false;
    }


    // Player position marker to calculate the actual played time
    private Double startPosition = null;

    public final void markStart(double seconds) {
        // Ignored while tracking is already active.
        if (startPosition != null || startUptime != null) return;
        AdPlayer localPlayer = player;
        if (localPlayer == null) {
            startPosition = 0.0;
            startUptime = nowSeconds();
        } else {
            // Both markers move back by seconds so that already played time counts. Position 12
            // with seconds 2 gives startPosition 10 and startUptime two seconds before now.
            startPosition = localPlayer.getPosition() - seconds;
            startUptime = nowSeconds() - seconds;
        }
    }

    // System time marker at the start of tracking
    private Double startUptime = null;

    public final void pause() {
        if (this.startPosition == null || this.startUptime == null) return;
        Double pos = player != null ? player.getPosition() : startPosition;
        accumulatedPlayTime += pos - startPosition;
        startPosition = null;
        startUptime = null;
        // The drift tolerance restarts from its base after each pause.
        stallCount = 0;
    }

    public final void reset() {
        startPosition = null;
        startUptime = null;
        stallStartTime = null;
        accumulatedPlayTime = 0.0;
        accumulatedStallTime = 0.0;
        stallCount = 0;
    }

    // Den Listener als WeakReference speichern
    private WeakReference<PlayTimeListener> listenerRef = null;

    private int stallCount = 0;

    /**
     * Berechnet die aktuell gespielte Zeit
     *
     * @return akkumulierte Spielzeit in Sekunden
     */
    public final double computePlayedTime() {
        var positionMark = startPosition;
        var uptimeMark = startUptime;
        var stallStart = stallStartTime;
        Double position = player != null ? player.getPosition() : null;
        double now = nowSeconds();
        double stalled = accumulatedStallTime;
        double currentPlayContribution = accumulatedPlayTime;
        if (uptimeMark != null) {
            currentPlayContribution += now - uptimeMark;
            if (stallStart != null) stalled += now - stallStart;
        }

        // With no start marker or no player position nothing is tracked. Tracking restarts only
        // while the player reports PLAYING.
        if (positionMark == null || position == null) {
            reset();
            if (player != null && player.getState() == AdPlayer.PlayerState.PLAYING) markStart(0.0);
            return 0.0;
        } else {
            double diff = position - positionMark;
            // Restart tracking when the player position and the tracked time drift apart
            if (Math.abs(diff - (currentPlayContribution - stalled)) > 0.7 + stallCount * 0.05) {
                reset();
                if (player != null && player.getState() == AdPlayer.PlayerState.PLAYING) markStart(0.0);
                return 0.0;
            } else {
                var listener = listenerRef != null ? listenerRef.get() : null;
                if (listener != null) {
                    // The listener receives the position-based time, while the caller gets the
                    // uptime-based one.
                    listener.onPlayTime(diff);
                }
                return currentPlayContribution - stalled;
            }
        }
    }

    // Listener-Schnittstelle für Callbacks
    public interface PlayTimeListener {
        void onPlayTime(double playtime);
    }
}
