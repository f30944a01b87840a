/*
 * Plays a queue of ad creatives, given as URL strings, through one SimpleExoPlayer and turns the
 * player's callbacks into AdPlayer listener events. There are two modes. setSource replaces
 * everything with a single creative while enqueueEnabled is false. enqueue inserts creatives into
 * a growing ConcatenatingMediaSource while it is true. The assets list and mediaSources run in
 * parallel, offset by removedCount. playingIndex points into assets, and awaitingBuffer hides the
 * buffering that directly follows a prepare or a skip. Listeners are held as weak references and
 * are pruned when one is added or removed, so callers must keep their own strong reference.
 */
package adplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.ad.core.video.AdVideoState;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioListener;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import ad.player.AdPlayer;

import admodel.ControlType;
import admodel.StatusFlag;

import precache.CacheManager;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;

import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import context.AppContextHolder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The constructor registers this object with the player as event, analytics, audio, metadata and
 * video listener. The download listener role is instead passed to CacheManager on each enqueue
 * call.
 */
public final class InternalAdPlayer implements AdPlayer, Player.EventListener, AnalyticsListener, CacheManager.DownloadListener, AudioListener, MetadataOutput, VideoListener {
    /**
     * The same fixed list instance is returned by getControls on every call.
     */
    private final List<ControlType> controls = CollectionsKt.listOf(new ControlType[]{ControlType.SKIP, ControlType.MUTE, ControlType.FULLSCREEN});
    /**
     * Read at the moment of use, so toggling it affects only later enqueue pre-downloads, later
     * play calls, sources created afterwards and later track advances. Sources that already exist
     * keep their data source factory.
     */
    private boolean cacheEnabled = true;
    /**
     * Selects the mode. setSource acts only while this is false and enqueue only while it is true.
     * It also decides whether load callbacks carry an asset index or null, and whether
     * removedCount grows after a load error.
     */
    private boolean enqueueEnabled = false;
    private final SimpleExoPlayer player;
    /**
     * Player state as seen by AdPlayer listeners. It is driven by onPlayerStateChanged, set to
     * FAILED by player and download errors, set to FINISHED at the end or on a failed skip, and
     * set back to INITIALIZED by reset.
     */
    private PlayerState playbackState;
    /**
     * Prepared into the player once per fill. Window i of the player is source i here and asset i
     * + removedCount in assets.
     */
    private final ConcatenatingMediaSource mediaSources;
    /**
     * Each entry records the load state of one creative and which loading callback was last sent
     * for it. Entries are removed only by reset.
     */
    private final CopyOnWriteArrayList<Asset> assets;
    /**
     * Index into assets of the current track. It is -1 before anything is prepared, and while it
     * is negative, BUFFERING states are ignored.
     */
    private int playingIndex;
    /**
     * Set before a prepare or a skip's seek. The next BUFFERING then sends no onBuffering, and the
     * following READY clears the flag instead of sending onBufferingFinished.
     */
    private boolean awaitingBuffer;
    // number of sources dropped from mediaSources after a load error; offsets window indices into assets
    private int removedCount;
    /**
     * Set to true in the constructor and never changed.
     */
    private final boolean ready;
    /**
     * Seconds, or null while unknown. It is cleared by reset and refreshed on track changes and on
     * the first READY.
     */
    private Double durationSeconds;
    /**
     * Read only by getStatusFlags.
     */
    private AdVideoState displayMode;
    /**
     * A concurrent queue lets entries be removed while other code iterates it, with no
     * ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue<WeakReference<AdPlayer.PlayerListener>> listeners;

    @Override
    public List<StatusFlag> getStatusFlags() {
        List<StatusFlag> metadata = new ArrayList();

        if (displayMode == AdVideoState.FULLSCREEN) {
            metadata.add(StatusFlag.FULLSCREEN);
        }

        // This is an exact comparison, so any nonzero volume, however small, does not count as
        // muted.
        if (player.getVolume() == 0.0f) {
            metadata.add(StatusFlag.MUTED);
        }

        metadata.add(AppContextHolder.INSTANCE.isInForeground() ? StatusFlag.FOREGROUND : StatusFlag.BACKGROUND);
        return metadata;
    }

    @Override
    public void enqueue(String creativeUrlString, int index) {
        Intrinsics.checkNotNullParameter(creativeUrlString, "creativeUrlString");
        if (cacheEnabled && !StringsKt.startsWith(creativeUrlString, "rawresource://", true)) {
            CacheManager.instance.downloadAsset(creativeUrlString, this);
        }
        // assets and mediaSources are kept parallel: the sources dropped after a load error stay
        // in assets only, so asset i is source i - removedCount. An index of exactly assets.size()
        // appends. Indices outside removedCount..size are dropped silently.
        if (enqueueEnabled && index >= removedCount && index <= assets.size()) {
            assets.add(index, new Asset(creativeUrlString, AssetState.INITIALIZED, CallbackState.NONE));
            MediaSource mediaSource = createMediaSource(creativeUrlString);
            mediaSources.addMediaSource(index - removedCount, mediaSource);
            // Inserting at or before the current track pushes that track one place later, so
            // playingIndex follows it. For example, playing asset 2 and inserting at 1 moves
            // playingIndex to 3. Inserting after it leaves it unchanged.
            if (playingIndex >= index) {
                playingIndex = playingIndex + 1;
            }
            // Only the first source added to an empty list resets the index, to its asset past the
            // dropped ones, arms awaitingBuffer and hands mediaSources to player.prepare. Later
            // inserts extend the same list.
            if (mediaSources.getSize() == 1) {
                playingIndex = removedCount;
                awaitingBuffer = true;
                player.prepare(mediaSources);
            }
        }
    }

    @Override
    public double getPosition() {
        return ((double) player.getCurrentPosition()) / 1000.0;
    }

    @Override
    public AdPlayer.PlayerState getState() {
        return playbackState;
    }

    /**
     * Drops weak references whose listener has been collected. Removing while iterating is allowed
     * because the queue's iterator is weakly consistent.
     */
    private final void removeStaleListeners() {
        for (WeakReference<AdPlayer.PlayerListener> listenerWeakRef : listeners) {
            if (listenerWeakRef.get() == null) {
                listeners.remove(listenerWeakRef);
            }
        }
    }

    @Override
    public void removeListener(AdPlayer.PlayerListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        removeStaleListeners();
        for (WeakReference<AdPlayer.PlayerListener> listenerWeakRef : listeners) {
            if (Intrinsics.areEqual(listenerWeakRef.get(), listener)) {
                listeners.remove(listenerWeakRef);
                break;
            }
        }
    }

    @Override
    public void addListener(AdPlayer.PlayerListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        removeStaleListeners();

        // A listener that already matches through Intrinsics.areEqual is not added again. Because of this,
        // removeListener stops after the first match.
        for (WeakReference<AdPlayer.PlayerListener> listenerWeakReference : listeners) {
            if (Intrinsics.areEqual(listenerWeakReference.get(), listener)) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    @Override
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public void setEnqueueEnabled(boolean enqueueEnabled) {
        this.enqueueEnabled = enqueueEnabled;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setDisplayMode(AdVideoState displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void setSurface(Surface surface) {
        Intrinsics.checkNotNullParameter(surface, "surface");
        player.setVideoSurface(surface);
    }

    @Override
    public void clearSurface(Surface surface) {
        Intrinsics.checkNotNullParameter(surface, "surface");
        player.clearVideoSurface(surface);
    }

    @Override
    public void reset() {
        // Stops the player and resets it first, so the player no longer uses mediaSources when the
        // list is cleared below.
        player.stop(true);
        player.setPlayWhenReady(false);
        playbackState = AdPlayer.PlayerState.INITIALIZED;
        durationSeconds = null;
        mediaSources.clear();
        assets.clear();
        playingIndex = -1;
        awaitingBuffer = false;
        removedCount = 0;
    }

    @Override
    public void play() {
        if (cacheEnabled) {
            CacheManager.instance.onPlaybackStarted();
        }
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public Double getDuration() {
        return durationSeconds;
    }

    @Override
    public float getVolume() {
        return player.getVolume();
    }

    @Override
    public void setSource(String creativeUrlString) {
        Intrinsics.checkNotNullParameter(creativeUrlString, "creativeUrlString");

        if (!enqueueEnabled) {
            // The value of player.getPlayWhenReady() is read before reset(), because reset() calls
            // player.setPlayWhenReady(false). It is passed back afterwards.
            boolean playWhenReady = player.getPlayWhenReady();
            reset();
            player.setPlayWhenReady(playWhenReady);
            assets.add(new Asset(creativeUrlString, AssetState.INITIALIZED, CallbackState.NONE));
            MediaSource mediaSource = createMediaSource(creativeUrlString);
            mediaSources.addMediaSource(mediaSource);
            // Zero is correct here because reset has just set removedCount back to 0.
            playingIndex = 0;
            awaitingBuffer = true;
            player.prepare(mediaSources);
        }
    }

    /**
     * Picks the source type from the URL. Every source is tagged with the full URL string, which
     * onLoadError compares against and onPositionDiscontinuity passes to CacheManager.
     */
    private final MediaSource createMediaSource(String creativeUrlString) {
        String userAgent;

        Uri uri = Uri.parse(creativeUrlString);
        // The query is dropped only for type detection, so a path such as ad.m3u8?x=1 is still
        // detected as HLS. The source itself loads the full uri.
        Uri strippedUrl = Uri.parse(creativeUrlString).buildUpon().clearQuery().build();

        // Raw resources are read through RawResourceSourceFactory, with no HTTP and no cache.
        if (StringsKt.startsWith(creativeUrlString, "rawresource://", true)) {
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(RawResourceSourceFactory.instance).setTag(creativeUrlString).createMediaSource(uri);
            Intrinsics.checkNotNullExpressionValue(mediaSource, "ProgressiveMediaSource.F…g).createMediaSource(uri)");
            return mediaSource;
        }

        try {
            // The user agent is taken from the http.agent system property. It falls back to AdSDK
            // when the property is null, when reading it throws, or when it is empty.
            userAgent = System.getProperty("http.agent");

            if (userAgent == null) {
                userAgent = "AdSDK";
            }
        } catch (Exception e) {
            userAgent = "AdSDK";
        }

        String agent = "AdSDK";
        if (userAgent.length() <= 0) {
            agent = "AdSDK";
        } else {
            agent = userAgent;
        }

        // All network types share this factory. Only the progressive branch can wrap it in the
        // cache.
        DefaultHttpDataSourceFactory httpFactory = new DefaultHttpDataSourceFactory(agent);
        switch (Util.inferContentType(strippedUrl)) {
            case C.TYPE_DASH: {
                // DASH
                DashMediaSource dashMediaSource = new DashMediaSource.Factory(httpFactory).setTag(creativeUrlString).createMediaSource(uri);
                Intrinsics.checkNotNullExpressionValue(dashMediaSource, "DashMediaSource.Factory(…g).createMediaSource(uri)");
                return dashMediaSource;
            }
            case C.TYPE_SS: {
                // SmoothStreaming
                SsMediaSource ssMediaSource = new SsMediaSource.Factory(httpFactory).setTag(creativeUrlString).createMediaSource(uri);
                Intrinsics.checkNotNullExpressionValue(ssMediaSource, "SsMediaSource.Factory(da…g).createMediaSource(uri)");
                return ssMediaSource;
            }

            case C.TYPE_HLS: {
                // HLS
                HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(httpFactory).setTag(creativeUrlString).createMediaSource(uri);
                Intrinsics.checkNotNullExpressionValue(hlsMediaSource, "HlsMediaSource.Factory(d…g).createMediaSource(uri)");
                return hlsMediaSource;
            }
            // Every URL not detected as DASH, SmoothStreaming or HLS is loaded progressively. This
            // is the only path that reads through CacheManager's cache.
            default: {
                ProgressiveMediaSource mediaSource;
                if (cacheEnabled) {
                    CacheDataSourceFactory factory = CacheManager.instance.createCacheDataSourceFactory(httpFactory);
                    mediaSource = new ProgressiveMediaSource.Factory(factory).setTag(creativeUrlString).createMediaSource(uri);
                    Intrinsics.checkNotNullExpressionValue(mediaSource, "ProgressiveMediaSource.F…  .createMediaSource(uri)");
                } else {
                    mediaSource = new ProgressiveMediaSource.Factory(httpFactory).setTag(creativeUrlString).createMediaSource(uri);
                    Intrinsics.checkNotNullExpressionValue(mediaSource, "ProgressiveMediaSource.F…g).createMediaSource(uri)");
                }
                return mediaSource;
            }
        }
    }

    @Override
    public void skipAd() {
        try {
            awaitingBuffer = true;
            // The next window of the player: playingIndex also counts the sources dropped from the queue.
            player.seekTo(player.getCurrentWindowIndex() + 1, 0L);
        } catch (Exception e) {
            // If the seek throws, the flag is cleared again, and listeners get onSeekToTrackEnd
            // with the current index, sent only once thanks to the FINISHED check below.
            awaitingBuffer = false;
            if (playbackState != AdPlayer.PlayerState.FINISHED) {
                playbackState = AdPlayer.PlayerState.FINISHED;

                for (WeakReference<AdPlayer.PlayerListener> listenerWeakReference : listeners) {
                    AdPlayer.PlayerListener listener = listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSeekToTrackEnd(playingIndex);
                    }

                }
            }
        }
    }

    /**
     * Marks the asset COMPLETED and sends onLoadingFinished only if onLoading was sent for it
     * earlier. The callback moves to LOADING_FINISHED, so each asset reports the end of loading at
     * most once. Out-of-range indices such as -1 are ignored.
     */
    private final void onAssetLoaded(int assetIndex) {
        if (assetIndex >= 0 && assetIndex < assets.size()) {
            Asset asset = assets.get(assetIndex);
            asset.setAssetState(AssetState.COMPLETED);
            if (asset.getLastLoadingCallbackSent() == CallbackState.LOADING) {
                asset.setLastLoadingCallbackSent(CallbackState.LOADING_FINISHED);
                // In single-source mode listeners receive null instead of an index.
                Integer index = enqueueEnabled ? Integer.valueOf(assetIndex) : null;

                for (WeakReference<AdPlayer.PlayerListener> listenerWeakReference : listeners) {
                    AdPlayer.PlayerListener adPlayerListener = listenerWeakReference.get();
                    if (adPlayerListener != null) {
                        adPlayerListener.onLoadingFinished(index);
                    }

                }
            }
        }
    }

    /**
     * AppContextHolder must already hold a context. Otherwise the constructor throws a
     * NullPointerException before any player is built.
     */
    public InternalAdPlayer() {
        ready = true;
        playbackState = AdPlayer.PlayerState.INITIALIZED;
        listeners = new ConcurrentLinkedQueue<>();
        Context applicationContext = AppContextHolder.INSTANCE.getContext();
        if (applicationContext == null) {
            Intrinsics.throwNpe();
        }
        SimpleExoPlayer exoPlayer = new SimpleExoPlayer.Builder(applicationContext).build();
        Intrinsics.checkNotNullExpressionValue(exoPlayer, "ExoPlayerFactory.newSimp…SDK.applicationContext!!)");
        player = exoPlayer;
        mediaSources = new ConcatenatingMediaSource();
        assets = new CopyOnWriteArrayList<>();
        playingIndex = -1;
        player.addListener(this);
        player.addAnalyticsListener(this);
        player.addAudioListener(this);
        player.addMetadataOutput(this);
        player.addVideoListener(this);
    }

    /**
     * Written by the load callbacks and onAssetLoaded. Within this class it is read only by
     * equals, hashCode and toString.
     */
    public enum AssetState {
        INITIALIZED,
        LOADING,
        COMPLETED,
        FAILED,
        CANCELED
    }

    /**
     * Makes the loading callbacks one-shot per asset. NONE changes to LOADING in onLoadStarted,
     * and LOADING changes to LOADING_FINISHED in onAssetLoaded. No path moves it back.
     */
    public enum CallbackState {
        NONE,
        LOADING,
        LOADING_FINISHED,
    }

    /**
     * Mutable per-creative record held in assets. Its equals and hashCode cover all three fields,
     * so both change when a setter runs.
     */
    public static final class Asset {

        private String urlString;

        private AssetState assetState;

        private CallbackState lastLoadingCallbackSent;

        public final CallbackState getLastLoadingCallbackSent() {
            return lastLoadingCallbackSent;
        }

        public final void setAssetState(AssetState state) {
            Intrinsics.checkNotNullParameter(state, "<set-?>");
            assetState = state;
        }

        public final void setLastLoadingCallbackSent(CallbackState callbackState) {
            Intrinsics.checkNotNullParameter(callbackState, "<set-?>");
            lastLoadingCallbackSent = callbackState;
        }


        public Asset(String urlString, AssetState assetState, CallbackState lastLoadingCallbackSent) {
            Intrinsics.checkNotNullParameter(urlString, "urlString");
            Intrinsics.checkNotNullParameter(assetState, "assetState");
            Intrinsics.checkNotNullParameter(lastLoadingCallbackSent, "lastLoadingCallbackSent");
            this.urlString = urlString;
            this.assetState = assetState;
            this.lastLoadingCallbackSent = lastLoadingCallbackSent;
        }


        @Override
        public boolean equals(Object other) {
            // Identity is checked first. Otherwise the objects are equal only when the other is an
            // Asset and all three fields match.
            if (this != other) {
                if (other instanceof Asset) {
                    Asset asset = (Asset) other;
                    if (Intrinsics.areEqual(this.urlString, asset.urlString) && Intrinsics.areEqual(this.assetState, asset.assetState) && Intrinsics.areEqual(this.lastLoadingCallbackSent, asset.lastLoadingCallbackSent)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            String urlString1 = urlString;
            // Standard 31-multiplier combination: (h(url) * 31 + h(state)) * 31 + h(callback),
            // with 0 for a null field.
            int hashCode1 = (urlString1 != null ? urlString1.hashCode() : 0) * 31;
            AssetState state = assetState;
            int hashCode = (hashCode1 + (state != null ? state.hashCode() : 0)) * 31;
            CallbackState lastLoadingCallbackSent1 = lastLoadingCallbackSent;
            return hashCode + (lastLoadingCallbackSent1 != null ? lastLoadingCallbackSent1.hashCode() : 0);
        }


        @Override
        public String toString() {
            return "Asset(urlString=" + urlString + ", assetState=" + assetState + ", lastLoadingCallbackSent=" + lastLoadingCallbackSent + ")";
        }
    }

    @Override
    public String getName() {
        return "InternalAdPlayer";
    }

    @Override
    public String getVersion() {
        return "1.1.0";
    }

    @Override
    public List<ControlType> getControls() {
        return controls;
    }

    @Override
    public String toString() {
        return "InternalAdPlayer (name = " + "InternalAdPlayer" + ", version = " + "1.1.0" + ')';
    }

    @Override
    public void onDownloadStarted(String assetUri) {
        Intrinsics.checkNotNullParameter(assetUri, "assetUri");
    }

    @Override
    public void onDownloadCompleted(String assetUri) {
        Intrinsics.checkNotNullParameter(assetUri, "assetUri");
    }

    @Override
    public void onDownloadFailed(String assetUri, Error error) {
        Intrinsics.checkNotNullParameter(assetUri, "assetUri");
        Intrinsics.checkNotNullParameter(error, "error");
        playbackState = AdPlayer.PlayerState.FAILED;

        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                // The error's localized message is used when present. Otherwise a message naming
                // the asset URI is built.
                String localizedMessage = error.getLocalizedMessage();
                if (localizedMessage == null) {
                    localizedMessage = "Download Failed for " + assetUri;
                }
                listener.onError(localizedMessage);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                listener.onVideoSizeChanged(this, width, height);
            }
        }
    }

    @Override
    public void onVolumeChanged(float volume) {
        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                listener.onVolumeChanged(volume);
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        boolean trackAdvanced;
        if (reason == Player.DISCONTINUITY_REASON_AUTO_TRANSITION) {
            // The player's window plus the sources dropped before it, so a transition and a skip's
            // seek reported for the same track change do not count it twice.
            playingIndex = player.getCurrentWindowIndex() + removedCount;
            // Milliseconds are converted to seconds, so 30000 gives 30.0.
            durationSeconds = ((double) player.getDuration()) / 1000;
            // Unknown until the new source is ready; onPlayerStateChanged reads it then.
            if (player.getDuration() == C.TIME_UNSET) durationSeconds = null;
            for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                AdPlayer.PlayerListener listener = ref.get();
                if (listener != null) {
                    // For reason 0 the index is updated first, so listeners receive the new
                    // track's index.
                    listener.onTrackChanged(playingIndex);
                }
            }
            trackAdvanced = true;
        } else if (reason != Player.DISCONTINUITY_REASON_SEEK) {
            trackAdvanced = false;
        } else {
            for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                AdPlayer.PlayerListener listener = ref.get();
                if (listener != null) {
                    // For reason 1 listeners are notified before the update, so they receive
                    // the index of the track that was left.
                    listener.onSeekToTrackEnd(playingIndex);
                }
            }
            playingIndex = player.getCurrentWindowIndex() + removedCount;
            durationSeconds = ((double) player.getDuration()) / 1000;
            if (player.getDuration() == C.TIME_UNSET) durationSeconds = null;
            trackAdvanced = true;
        }
        // After an advance with caching on, the source just before the current window is reported
        // to CacheManager as played, by its tag. For example, moving to window 2 reports source 1.
        // This index counts windows in mediaSources, not assets.
        if (cacheEnabled && trackAdvanced) {
            int previousIndex = player.getCurrentWindowIndex() - 1;
            if (previousIndex >= 0 && previousIndex < mediaSources.getSize()) {
                MediaSource mediaSource = mediaSources.getMediaSource(previousIndex);
                Intrinsics.checkNotNullExpressionValue(mediaSource, "mediaSources.getMediaSource(playingIndex - 1)");
                CacheManager.instance.onAssetPlayed(String.valueOf(mediaSource.getTag()));
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState != Player.STATE_IDLE) {
            if (playbackState != Player.STATE_BUFFERING) {
                if (playbackState != Player.STATE_READY) {
                    if (playbackState == Player.STATE_ENDED) {
                        // While playWhenReady is still true, this call only passes false to
                        // player.setPlayWhenReady and notifies nobody. onEnded is sent only from a call where
                        // playWhenReady is false.
                        if (playWhenReady) {
                            player.setPlayWhenReady(false);
                        } else if (this.playbackState != AdPlayer.PlayerState.FINISHED) {
                            this.playbackState = AdPlayer.PlayerState.FINISHED;

                            for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                                AdPlayer.PlayerListener listener = ref.get();
                                if (listener != null) {
                                    listener.onEnded();
                                }
                            }
                        }
                    }
                } else {
                    // Duration is read here only while still null. onPositionDiscontinuity refreshes it on every track
                    // advance and reset() clears it. For example, 15500 ms gives 15.5.
                    if (durationSeconds == null) {
                        durationSeconds = ((double) player.getDuration()) / 1000.0;
                    }
                    // BUFFERING_FINISHED is set whether or not the callback is sent. Clearing
                    // awaitingBuffer here means only the first READY after a prepare or skip stays
                    // silent.
                    if (this.playbackState == AdPlayer.PlayerState.BUFFERING) {
                        this.playbackState = AdPlayer.PlayerState.BUFFERING_FINISHED;
                        if (awaitingBuffer) {
                            awaitingBuffer = false;
                        } else {

                            for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                                AdPlayer.PlayerListener listener = ref.get();
                                if (listener != null) {
                                    listener.onBufferingFinished();
                                }
                            }
                        }
                    }
                    // Coming from PAUSED counts as a resume. Any other earlier state, including
                    // BUFFERING_FINISHED after a rebuffer, counts as a start and sends onPlay.
                    if (playWhenReady) {
                        if (this.playbackState != AdPlayer.PlayerState.PLAYING) {
                            PlayerState prevState = this.playbackState;

                            this.playbackState = AdPlayer.PlayerState.PLAYING;
                            if (prevState == AdPlayer.PlayerState.PAUSED) {

                                for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                                    AdPlayer.PlayerListener listener = ref.get();
                                    if (listener != null) {
                                        listener.onResume();
                                    }
                                }
                            } else {
                                // Runs before onPlay, so onLoadingFinished for the playing asset
                                // reaches listeners first, if onLoading was sent.
                                onAssetLoaded(this.playingIndex);

                                for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {

                                    AdPlayer.PlayerListener listener = ref.get();
                                    if (listener != null) {
                                        listener.onPlay();
                                    }
                                }
                            }
                        }
                    } else if (!playWhenReady && this.playbackState == AdPlayer.PlayerState.PLAYING) {
                        this.playbackState = AdPlayer.PlayerState.PAUSED;

                        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                            AdPlayer.PlayerListener listener = ref.get();
                            if (listener != null) {
                                listener.onPause();
                            }
                        }
                    }
                }
            } else if (playingIndex >= 0) {
                // The state moves to BUFFERING even when awaitingBuffer hides the callback, so the
                // next READY still passes through BUFFERING_FINISHED.
                this.playbackState = AdPlayer.PlayerState.BUFFERING;
                if (!awaitingBuffer) {

                    for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                        AdPlayer.PlayerListener listener = ref.get();
                        if (listener != null) {
                            listener.onBuffering();
                        }
                    }
                }
            }
        } else {
            // Reached, for example, after reset stops the player.
            this.playbackState = AdPlayer.PlayerState.INITIALIZED;
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        Intrinsics.checkNotNullParameter(metadata, "metadata");
        List<AdPlayer.MetadataItem> adPlayerMetadataItems = new ArrayList<>();
        int entryCount = metadata.length();

        for (int i = 0; i < entryCount; i++) {
            Metadata.Entry entry = metadata.get(i);
            Intrinsics.checkNotNullExpressionValue(entry, "metadata.get(i)");
            AdPlayer.MetadataItem item;
            // An ICY entry can give both a title item and a url item. Either one is skipped when
            // null.
            if (entry instanceof IcyInfo) {
                IcyInfo urlEntry = (IcyInfo) entry;
                String title = urlEntry.title;
                if (title != null) {
                    adPlayerMetadataItems.add(new AdPlayer.MetadataItem("title", title));
                }
                String url = urlEntry.url;
                if (url == null) {
                    continue;
                }
                item = new AdPlayer.MetadataItem("url", url);
            } else if (entry instanceof TextInformationFrame) {
                TextInformationFrame valueEntry = (TextInformationFrame) entry;
                CharSequence value = valueEntry.value;
                if (value != null && value.length() != 0) {
                    String valueString = valueEntry.value;
                    Intrinsics.checkNotNullExpressionValue(valueString, "entry.value");
                    adPlayerMetadataItems.add(new AdPlayer.MetadataItem("value", valueString));
                }
                CharSequence description = valueEntry.description;
                if (description == null || description.length() == 0) {
                    continue;
                }
                item = new AdPlayer.MetadataItem("description", String.valueOf(valueEntry.description));
            } else if (entry instanceof UrlLinkFrame || entry instanceof PrivFrame || entry instanceof GeobFrame) {
                continue;
            } else if (entry instanceof ApicFrame) {
                ApicFrame descriptionEntry = (ApicFrame) entry;
                CharSequence first = descriptionEntry.description;
                if (first != null && first.length() != 0) {
                    adPlayerMetadataItems.add(new AdPlayer.MetadataItem("description", String.valueOf(descriptionEntry.description)));
                }
                CharSequence second = descriptionEntry.mimeType;
                if (second == null || second.length() == 0) {
                    continue;
                }
                item = new AdPlayer.MetadataItem("description", descriptionEntry.mimeType.toString());
            } else if (entry instanceof CommentFrame) {
                // A comment frame gives a text item only when its text is not empty.
                CommentFrame textEntry = (CommentFrame) entry;
                CharSequence text = textEntry.text;
                if (text == null || text.length() == 0) {
                    continue;
                }
                String textString = textEntry.text;
                Intrinsics.checkNotNullExpressionValue(textString, "entry.text");
                item = new AdPlayer.MetadataItem("text", textString);
            } else {
                // any other entry type is not reported
                continue;
            }
            adPlayerMetadataItems.add(item);
        }


        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                listener.onMetadata(adPlayerMetadataItems);
            }

        }
    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(loadEventInfo, "loadEventInfo");
        Intrinsics.checkNotNullParameter(mediaLoadData, "mediaLoadData");
        // eventTime.windowIndex is a window index into mediaSources. Adding removedCount maps it back to
        // assets. For example, window 1 after two removals is asset 3.
        int windowIndex = eventTime.windowIndex;
        if (windowIndex >= 0 && removedCount + windowIndex < assets.size()) {
            Asset asset = assets.get(removedCount + windowIndex);
            asset.setAssetState(AssetState.LOADING);
            // Each later load for the same asset, such as a further chunk, only sets LOADING
            // again. Listeners hear onLoading once per asset.
            if (asset.getLastLoadingCallbackSent() == CallbackState.NONE) {
                asset.setLastLoadingCallbackSent(CallbackState.LOADING);
                // The asset index is sent only in enqueue mode. In single-source mode listeners
                // receive null.
                Integer index = enqueueEnabled ? Integer.valueOf(windowIndex + removedCount) : null;

                for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                    AdPlayer.PlayerListener listener = ref.get();
                    if (listener != null) {
                        listener.onLoading(index);
                    }
                }
            }
        }
    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(loadEventInfo, "loadEventInfo");
        Intrinsics.checkNotNullParameter(mediaLoadData, "mediaLoadData");
        onAssetLoaded(eventTime.windowIndex + removedCount);
    }

    @Override
    public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(loadEventInfo, "loadEventInfo");
        Intrinsics.checkNotNullParameter(mediaLoadData, "mediaLoadData");
        int windowIndex = eventTime.windowIndex;
        if (windowIndex >= 0 && windowIndex + removedCount < assets.size()) {
            assets.get(windowIndex + removedCount).setAssetState(AssetState.CANCELED);
        }
    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {
        Intrinsics.checkNotNullParameter(eventTime, "eventTime");
        Intrinsics.checkNotNullParameter(loadEventInfo, "loadEventInfo");
        Intrinsics.checkNotNullParameter(mediaLoadData, "mediaLoadData");
        Intrinsics.checkNotNullParameter(error, "error");
        int windowIndex = eventTime.windowIndex;
        if (windowIndex >= 0 && windowIndex + removedCount < assets.size()) {
            assets.get(windowIndex + removedCount).setAssetState(AssetState.FAILED);
            if (windowIndex >= 0 && windowIndex < mediaSources.getSize()) {
                MediaSource mediaSource = mediaSources.getMediaSource(windowIndex);
                Intrinsics.checkNotNullExpressionValue(mediaSource, "mediaSources.getMediaSource(windowIndex)");
                // The source is removed only when its tag equals the failed load's URI
                // string. Otherwise the list stays as it is.
                if (Intrinsics.areEqual(mediaSource.getTag(), loadEventInfo.uri != null ? loadEventInfo.uri.toString() : null)) {
                    // In enqueue mode removedCount grows, so later windows still map to the right
                    // assets. In single-source mode it stays 0, and the only asset stays at index
                    // 0 while mediaSources is empty.
                    mediaSources.removeMediaSource(windowIndex);
                    if (enqueueEnabled) {
                        removedCount++;
                    }
                }
            }

            // The URI part reads "null" when loadEventInfo.uri is null. onError is sent even when no
            // source was removed.
            String message = "ExoPlayer failed to load media: " + (loadEventInfo.uri != null ? loadEventInfo.uri.toString() : null) + " with " + error.getMessage();

            for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                AdPlayer.PlayerListener listener = ref.get();
                if (listener != null) {
                    listener.onError(message);
                }

            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Intrinsics.checkNotNullParameter(error, "error");
        playbackState = AdPlayer.PlayerState.FAILED;

        StringBuilder sb = new StringBuilder();
        sb.append("Something went wrong with acmeads ad player: ");

        // both writers are closed the way Kotlin's use {} closes them
        String stackTrace;
        StringWriter sw = new StringWriter();
        try {
            PrintWriter pw = new PrintWriter(sw);
            try {
                if (error != null) {
                    error.printStackTrace(pw);
                }
                stackTrace = sw.toString();
                Intrinsics.checkNotNullExpressionValue(stackTrace, "sw.toString()");
            } catch (Throwable t) {
                CloseableKt.closeFinally(pw, t);
                throw t;
            }
            CloseableKt.closeFinally(pw, null);
        } catch (Throwable t) {
            CloseableKt.closeFinally(sw, t);
            throw t;
        }
        CloseableKt.closeFinally(sw, null);

        // The prefix and the trace are joined into the single string that every listener receives.
        String description = sb.append(stackTrace).toString();

        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                listener.onError(description);
            }
        }
    }
}
