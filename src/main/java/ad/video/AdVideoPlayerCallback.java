package ad.video;

import android.view.MotionEvent;
import android.view.Surface;

import com.ad.core.video.AdVideoState;

/**
 * Callbacks from an ad video view.
 */

public interface AdVideoPlayerCallback {

    /**
     * Called when the ad video is clicked: fires the ad's tracking URLs and reports the click.
     */
    void onClick();

    /**
     * Called when AdVideoPlayerCallback dispatch touch events
     */
    void dispatchTouchEvent(MotionEvent event);

    /**
     * Video state listener
     */
    void onVideoStateChanged(AdVideoState videoState);

    /**
     * Called when Surface created.
     */
    void onSurfaceCreated(Surface surface);

    /**
     * For Destroy the surface
     */
    void onSurfaceDestroyed();

    /**
     * Called when AdVideoPlayerCallback attached.
     */
    void attach();

    /**
     * Called when AdVideoPlayerCallback detached.
     */
    void detach();

    /**
     * Listener for ad video events, keyed by video id.
     */
    interface AdVideoEventListener {

        /**
         * Called when ad video model attached
         */
        void onAttached(int videoId);

        /**
         * Called when ad video model muted state changed
         */
        void onMuteChanged(int videoId, boolean muted);

        /**
         * Called when video size changed
         */
        void onSizeChanged(int videoId, int width, int height);

        /**
         * Called when video source url changed
         */
        void onSourceChanged(int videoId, String sourceUrl);

        /**
         * Called when video start playing
         */
        void onPlay(int videoId);

        /**
         * Called when video resumed playing
         */
        void onResumed(int videoId);

        /**
         * Called when video stopped playing
         */
        void onStop(int videoId);

        /**
         * Called when a new ad starts in the video
         */
        void onProgress(int videoId);

        /**
         * Called when video detached
         */
        void onDetached(int videoId);
    }
}
