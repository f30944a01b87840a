/*
 * Defines the playback contract for ad media players and their listeners. The default methods of
 * AdPlayer forward to static helpers in PlayerDefaults, which only reject null arguments or do
 * nothing. A player that needs surfaces, enqueueing or display modes therefore has to override
 * them. Every PlayerListener callback has a default, so a listener overrides only the events it
 * handles. MetadataItem is an immutable key and value pair compared by value.
 */
package ad.player;

import android.view.Surface;

import com.ad.core.video.AdVideoState;

import java.util.List;

import admodel.ControlType;
import admodel.StatusFlag;
import kotlin.jvm.internal.Intrinsics;

/**
 * Playback contract for ad media. getDuration returns a boxed Double that may be null, unlike
 * getPosition, whose primitive result is never null. Sources are queued with enqueue (when
 * enqueueing is enabled) or set alone with setSource (when it is not).
 */
public interface AdPlayer {
    List<ControlType> getControls();
    Double getDuration();
    String getVersion();
    PlayerState getState();
    List<StatusFlag> getStatusFlags();
    String getName();
    double getPosition();
    boolean isReady();
    boolean isCacheEnabled();
    /**
     * True only in PLAYING; BUFFERING, PAUSED and every other state count as not playing.
     */
    default boolean isPlaying() {
        return getState() == PlayerState.PLAYING;
    }
    /**
     * Relies on getStatusFlags returning a non-null list, since a null list would throw here.
     */
    default boolean isFullscreen() {
        return getStatusFlags().contains(StatusFlag.FULLSCREEN);
    }
    void play();
    void pause();
    /**
     * Without an override, the URL is checked for null and then dropped, so nothing is queued.
     */
    default void enqueue(String creativeUrlString, int index) {
        PlayerDefaults.enqueue(this, creativeUrlString, index);
    }
    void reset();
    void skipAd();
    void setSource(String creativeUrlString);
    /**
     * The default only rejects a null surface, so attaching a surface for rendering needs an
     * override.
     */
    default void setSurface(Surface surface) {
        PlayerDefaults.setSurface(this, surface);
    }
    default void clearSurface(Surface surface) {
        PlayerDefaults.clearSurface(this, surface);
    }
    void addListener(PlayerListener listener);
    void removeListener(PlayerListener listener);
    void setEnqueueEnabled(boolean enqueueEnabled);
    default void setDisplayMode(AdVideoState displayMode) {
        PlayerDefaults.setDisplayMode(this, displayMode);
    }
    void setCacheEnabled(boolean cacheEnabled);

    enum PlayerState {
        INITIALIZED, FAILED, BUFFERING, BUFFERING_FINISHED, PLAYING, PAUSED, FINISHED, UNKNOWN
    }

    interface PlayerListener {

        default void onReady() {}
        default void onStart() {}
        default void onPlay() {}
        default void onPause() {}
        default void onResume() {}
        default void onComplete() {}
        default void onEnded() {}
        default void onError(String error) {}
        default void onTrackChanged(int index) {}
        default void onSeekToTrackEnd(int index) {}
        default void onLoading(Integer index) {}
        default void onLoadingFinished(Integer index) {}
        default void onSkipRequested() {}
        default void onPosition(Integer position) {}
        default void onDurationChanged(Integer duration) {}
        default void onMediaUrl(String currentMediaUrl) {}
        /**
         * The default throws when metadataList is null and otherwise ignores it.
         */
        default void onMetadata(List<MetadataItem> metadataList) {
            PlayerListenerDefaults.onMetadata(this, metadataList);
        }

        default void onSeek(int position) {}

        default void onBuffering() {}

        default void onBufferingFinished() {}

        default void onBufferProgress(int progress) {}

        default void onVolumeChanged(float volume) {}

        /**
         * Called when the video size changes.
         *
         * @param player the reporting player
         * @param width  The width of the video.
         * @param height The height of the video.
         */
        default void onVideoSizeChanged(AdPlayer player, int width, int height) {
            // Only a null player is rejected; width and height are ignored by the default.
            PlayerListenerDefaults.onVideoSizeChanged(this, player, width, height);
        }

        /**
         * Static helpers behind the PlayerListener defaults; each one ignores its listener
         * argument.
         */
        final class PlayerListenerDefaults {
            public static void onVideoSizeChanged(PlayerListener playerListener, AdPlayer player, int width, int height) {
                Intrinsics.checkNotNullParameter(player, "player");
            }

            public static void onMetadata(PlayerListener playerListener, List<MetadataItem> metadataList) {
                Intrinsics.checkNotNullParameter(metadataList, "metadataList");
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
     * The constructor requires both fields to be non-null, so the null branches in hashCode never
     * trigger for instances built through it.
     */
    final class MetadataItem {
        private final String metadataKey;
        private final String metadataValue;

        public MetadataItem(String key, String value) {
            Intrinsics.checkNotNullParameter(key, "key");
            Intrinsics.checkNotNullParameter(value, "value");
            metadataKey = key;
            metadataValue = value;
        }

        /**
         * The key has no getter and is used only by equals, hashCode and toString.
         */
        public final String getValue() {
            return metadataValue;
        }

        /**
         * Identical references short-circuit to true. Otherwise both key and value must be equal,
         * and null or a different type gives false.
         */
        public boolean equals(Object other) {
            if (this != other) {
                if (other != null && other instanceof MetadataItem) {
                    MetadataItem item = (MetadataItem) other;
                    if (Intrinsics.areEqual(this.metadataKey, item.metadataKey) && Intrinsics.areEqual(this.metadataValue, item.metadataValue))
                        return true;
                }

                return false;
            }
            return true;
        }

        /**
         * Combines the hashes as keyHash * 31 + valueHash, consistent with equals. For example,
         * key "a" (97) and value "b" (98) give 97 * 31 + 98 = 3105.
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
     * Static defaults for optional player methods; setDisplayMode does nothing.
     */
    final class PlayerDefaults {
        /**
         * Each helper ignores its player argument. setSurface, enqueue and clearSurface throw on a
         * null surface or URL and otherwise do nothing.
         */
        public static void setSurface(AdPlayer adPlayer, Surface surface) {
            Intrinsics.checkNotNullParameter(surface, "surface");
        }

        public static void enqueue(AdPlayer adPlayer, String creativeUrlString, int index) {
            Intrinsics.checkNotNullParameter(creativeUrlString, "creativeUrlString");
        }

        public static void setDisplayMode(AdPlayer adPlayer, AdVideoState displayMode) {
            // Intentional left blank
        }

        public static void clearSurface(AdPlayer adPlayer, Surface surface) {
            Intrinsics.checkNotNullParameter(surface, "surface");
        }
    }

    /**
     * Declared after the nested types but still abstract, so every implementation must supply it.
     */
    float getVolume();
}
