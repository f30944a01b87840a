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
                PlaybackTimer.this.handler.postDelayed(this, (long) ((double) 1000));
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
        return (double) ((double) SystemClock.uptimeMillis() / (double) 1000);
    }

    public final void setListener(PlayTimeListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.listenerRef = new WeakReference<PlayTimeListener>(listener);
    }

    private double accumulatedPlayTime;

    // Marks the start of a stall while tracking is active
    public final void markStall() {
        if (playStartTime == null && pauseStartTime == null) return;
        // A second call during the same stall neither moves the start nor counts again.
        if (stallStartTime == null) {
            stallStartTime = nowSeconds();
            stallCount++;
        }
    }

    // Ends the current stall and adds its duration to the stall time
    public final void endStall() {
        if (playStartTime == null && pauseStartTime == null) return;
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
        handler.postDelayed(tickRunnable, (long) ((double) 1000));
        running = true;
    }

    public final void stop() {
        if (!running) return;
        handler.removeCallbacks(tickRunnable);
        running = false;
    }


    // Player position marker to calculate the actual played time
    private Double playStartTime = null;

    public final void markStart(double seconds) {
        // Ignored while tracking is already active.
        if (playStartTime != null || pauseStartTime != null) return;
        AdPlayer localPlayer = player;
        if (localPlayer == null) {
            playStartTime = 0.0;
            pauseStartTime = nowSeconds();
        } else {
            // Both markers move back by seconds so that already played time counts. Position 12
            // with seconds 2 gives playStartTime 10 and pauseStartTime two seconds before now.
            playStartTime = localPlayer.getPosition() - seconds;
            pauseStartTime = nowSeconds() - seconds;
        }
    }

    // System time marker at the start of tracking
    private Double pauseStartTime = null;

    public final void pause() {
        if (this.playStartTime == null || this.pauseStartTime == null) return;
        Double pos = player != null ? player.getPosition() : playStartTime;
        accumulatedPlayTime += pos - playStartTime;
        playStartTime = null;
        pauseStartTime = null;
        // The drift tolerance restarts from its base after each pause.
        stallCount = 0;
    }

    public final void reset() {
        playStartTime = null;
        pauseStartTime = null;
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
        var pdStart = playStartTime;
        var ppStart = pauseStartTime;
        var stallStart = stallStartTime;
        Double position = player != null ? player.getPosition() : null;
        double now = nowSeconds();
        double stalled = accumulatedStallTime;
        double currentPlayContribution = accumulatedPlayTime;
        if (ppStart != null) {
            currentPlayContribution += now - ppStart;
            if (stallStart != null) stalled += now - stallStart;
        }

        // With no start marker or no player position nothing is tracked. Tracking restarts only
        // while the player reports PLAYING.
        if (pdStart == null || position == null) {
            reset();
            if (player != null && player.getState() == AdPlayer.PlayerState.PLAYING) markStart(0.0);
            return 0.0;
        } else {
            double diff = position - pdStart;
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
