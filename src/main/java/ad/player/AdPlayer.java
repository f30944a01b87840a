package ad.player;

import android.view.Surface;

import com.ad.core.video.VideoListener;

import java.util.List;

import model.Metadata;
import model.Subtitle;
import zw.k_2;

/**
 * Playback contract for ad media. getDuration returns a boxed Double that may be null, unlike
 * getPosition, whose primitive result is never null.
 */
public interface AdPlayer {
    List<Subtitle> getSubtitles();
    Double getDuration();
    String getVersion();
    PlayerState getState();
    List<Metadata> getMetadata();
    String getMediaUrl();
    double getPosition();
    boolean isFullscreen();
    boolean isPlaying();
    void play();
    void reportError(String creativeUrlString, int errorCode);
    void prepare();
    void stop();
    void load(String url);
    void setSurface(Surface surface);
    void clearSurface(Surface surface);
    void addListener(PlayerListener listener);
    void removeListener(PlayerListener listener);
    void setLooping(boolean toLoop);
    void setVideoListener(VideoListener videoListener);
    void setMuted(boolean muted);

    enum PlayerState {
        INITIALIZED, FAILED, BUFFERING, BUFFERING_FINISHED, PLAYING, PAUSED, FINISHED, UNKNOWN
    }

    interface PlayerListener {

        void onReady();
        void onStart();
        void onPause();
        void onResume();
        void onComplete();
        void onPosition(Integer position);
        void onDurationChanged(Integer duration);
        void onMediaUrl(String currentMediaUrl);
        void onMetadata(List<MetadataItem> metadataList);

        void onSeek(int position);

        void onBuffering();

        void onBufferProgress(int progress);

        void onVolumeChanged(float volume);

        /**
         * Called when the video size changes.
         *
         * @param player the reporting player
         * @param width  The width of the video.
         * @param height The height of the video.
         */
        void onVideoSizeChanged(AdPlayer player, int width, int height);

        /**
         * Default bodies kept as static helpers that take the listener explicitly. onSeek and
         * onVolumeChanged do nothing, so implementers may forward to them freely.
         */
        final class PlayerListenerDefaults {
            public static void onVideoSizeChanged(PlayerListener playerListener, AdPlayer player, int width, int height) {
                k_2.g(player, "player");
            }

            public static void onMetadata(PlayerListener playerListener, List<MetadataItem> metadataList) {
                k_2.g(metadataList, "metadataList");
            }

            public static void onSeek(PlayerListener playerListener, int position) {
                // Intentional left blank
            }

            public static void onVolumeChanged(PlayerListener playerListener, float volume) {
                // Intentional left blank
            }
        }
    }

    /**
     * Immutable key/value pair; both parts are set once in the constructor.
     */
    final class MetadataItem {
        private final String metadataKey;
        private final String metadataValue;

        public MetadataItem(String key, String value) {
            k_2.g(key, "key");
            k_2.g(value, "value");
            metadataKey = key;
            metadataValue = value;
        }

        public final String getValue() {
            return metadataValue;
        }

        /**
         * Two items are equal only when both key and value match, and the same instance is always
         * equal to itself.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other != null && other instanceof MetadataItem) {
                    MetadataItem item = (MetadataItem) other;
                    if (k_2.b(this.metadataKey, item.metadataKey) && k_2.b(this.metadataValue, item.metadataValue))
                        return true;
                }

                return false;
            }
            return true;
        }

        /**
         * Computes 31 * key hash + value hash, with a null field counting as 0. For example, key
         * "a" (97) and value "b" (98) give 3105. Keep this in step with equals.
         */
        public int hashCode() {
            String field = this.metadataKey;
            int valueHash = 0;
            int keyHash = (field != null ? field.hashCode() : 0) * 31;
            field = this.metadataValue;
            if (field != null)
                valueHash = field.hashCode();

            return keyHash + valueHash;
        }

        public String toString() {
            return "MetadataItem(key=" + this.metadataKey + ", value=" + this.metadataValue + ")";
        }
    }

    /**
     * Static defaults for optional player methods; setVideoListener does nothing.
     */
    final class PlayerDefaults {
        public static void setSurface(AdPlayer adPlayer, Surface surface) {
            k_2.g(surface, "surface");
        }

        public static void reportError(AdPlayer adPlayer, String creativeUrlString, int errorCode) {
            k_2.g(creativeUrlString, "creativeUrlString");
        }

        public static void setVideoListener(AdPlayer adPlayer, VideoListener videoListener) {
            // Intentional left blank
        }

        public static void clearSurface(AdPlayer adPlayer, Surface surface) {
            k_2.g(surface, "surface");
        }
    }

    float getVolume();
}
