package adplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import com.ad.core.video.DisplayMode;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import ad.player.AdPlayer;

import admodel.ControlType;
import admodel.StatusFlag;

import precache.CacheManager;

import f8.l_2;

import h7.d1_2;
import h7.f1_2;
import h7.g1_2;
import h7.q1_2;
import h7.s0_2;
import h7.t1_2;

import i9.v_2;

import j8.k_2;
import j8.o0_2;
import j8.q_2;
import j8.t_2;
import j8.w_2;
import j8.y0_2;

import k9.m0_2;

import ow.m_2;

import context.AppContextHolder;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InternalAdPlayer implements AdPlayer, g1_2.a_2, i7.c_2, CacheManager.DownloadListener, j7.g_2, a8.f_2, l9.n_2 {
    private final List<ControlType> controls = m_2.j(new ControlType[]{ControlType.SKIP, ControlType.MUTE, ControlType.FULLSCREEN});
    private boolean cacheEnabled = true;
    private boolean trackIndex = true;
    private final q1_2 player;
    private PlayerState playbackState;
    private final k_2 mediaSources;
    private final CopyOnWriteArrayList<Asset> assets;
    private int playingIndex;
    private boolean awaitingBuffer;
    // number of sources dropped from mediaSources after a load error; offsets window indices into assets
    private int removedCount;
    private final boolean ready;
    private Double durationSeconds;
    private DisplayMode displayMode;
    /**
     * Listeners are held weakly, so registering does not keep a listener alive. Collected ones are
     * skipped at dispatch and pruned on the next add or remove.
     */
    private ConcurrentLinkedQueue<WeakReference<AdPlayer.PlayerListener>> listeners;

    @Override
    public List<StatusFlag> getStatusFlags() {
        List<StatusFlag> metadata = new ArrayList();

        if (displayMode == DisplayMode.FULLSCREEN) {
            metadata.add(StatusFlag.FULLSCREEN);
        }

        // MUTED means a volume, as returned by getVolume, of exactly 0.0f. Any lower non-zero
        // level does not count.
        if (player.Q0() == 0.0f) {
            metadata.add(StatusFlag.MUTED);
        }

        // Exactly one of FOREGROUND or BACKGROUND is always added.
        metadata.add(AppContextHolder.INSTANCE.isInForeground() ? StatusFlag.FOREGROUND : StatusFlag.BACKGROUND);
        return metadata;
    }

    @Override
    public void enqueue(String creativeUrlString, int index) {
        zw.k_2.g(creativeUrlString, "creativeUrlString");
        if (cacheEnabled && !kotlin.text.n_2.L(creativeUrlString, "rawresource://", true)) {
            CacheManager.instance.downloadAsset(creativeUrlString, this);
        }
        // assets and mediaSources are kept parallel, with one entry at the same position in each.
        // An index of exactly assets.size() appends. Indices outside 0..size are dropped silently.
        if (trackIndex && index >= 0 && index <= assets.size()) {
            assets.add(index, new Asset(creativeUrlString, AssetState.INITIALIZED, CallbackState.NONE));
            w_2 mediaSource = createMediaSource2(creativeUrlString);
            mediaSources.P(index, mediaSource);
            // Inserting at or before the playing position shifts it, so playingIndex keeps
            // pointing at the same asset. For example, if 2 is playing and an insert lands at 1,
            // the index becomes 3. At -1 nothing shifts.
            if (playingIndex >= index) {
                playingIndex = playingIndex + 1;
            }
            // Only the first source added to an empty list resets the index to 0, arms
            // awaitingBuffer and hands mediaSources to player.V0. Later inserts extend the same
            // list.
            if (mediaSources.i0() == 1) {
                playingIndex = 0;
                awaitingBuffer = true;
                player.V0(mediaSources);
            }
        }
    }

    @Override
    public double getPosition() {
        // Converts the player's milliseconds to seconds. For example, 2500 gives 2.5.
        return ((double) player.V()) / 1000.0;
    }

    @Override
    public AdPlayer.PlayerState getState() {
        return playbackState;
    }

    /**
     * The ConcurrentLinkedQueue iterator allows removal during iteration without
     * ConcurrentModificationException. This prunes the references whose listener was collected.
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
        zw.k_2.g(listener, "listener");
        removeStaleListeners();
        for (WeakReference<AdPlayer.PlayerListener> listenerWeakRef : listeners) {
            if (zw.k_2.b((AdPlayer.PlayerListener) listenerWeakRef.get(), listener)) {
                listeners.remove(listenerWeakRef);
                break;
            }
        }
    }

    @Override
    public void addListener(AdPlayer.PlayerListener listener) {
        zw.k_2.g(listener, "listener");
        removeStaleListeners();

        // A listener that already matches through zw.k_2.b is not added again. Because of this,
        // removeListener stops after the first match.
        for (WeakReference<AdPlayer.PlayerListener> listenerWeakReference : listeners) {
            if (zw.k_2.b((AdPlayer.PlayerListener) listenerWeakReference.get(), listener)) {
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
        this.trackIndex = enqueueEnabled;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void setDisplayMode(DisplayMode displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    public void setSurface(Surface surface) {
        zw.k_2.g(surface, "surface");
        player.f(surface);
    }

    @Override
    public void clearSurface(Surface surface) {
        zw.k_2.g(surface, "surface");
        player.g(surface);
    }

    @Override
    public void reset() {
        player.n(true);
        player.y(false);
        playbackState = AdPlayer.PlayerState.INITIALIZED;
        durationSeconds = null;
        mediaSources.V();
        assets.clear();
        playingIndex = -1;
        awaitingBuffer = false;
    }

    @Override
    public void play() {
        if (cacheEnabled) {
            CacheManager.instance.onPlaybackStarted();
        }
        player.y(true);
    }

    @Override
    public Double getDuration() {
        return durationSeconds;
    }

    @Override
    public float getVolume() {
        return player.Q0();
    }

    @Override
    public void setSource(String creativeUrlString) {
        zw.k_2.g(creativeUrlString, "creativeUrlString");

        if (!trackIndex) {
            // The value of player.l() is read before reset(), because reset() calls
            // player.y(false). It is passed back afterwards.
            boolean playwhenready = player.l();
            reset();
            player.y(playwhenready);
            assets.add(new Asset(creativeUrlString, AssetState.INITIALIZED, CallbackState.NONE));
            w_2 mediaSource = createMediaSource2(creativeUrlString);
            mediaSources.Q(mediaSource);
            playingIndex = 0;
            awaitingBuffer = true;
            player.V0(mediaSources);
        }
    }

    private final w_2 createMediaSource2(String creativeUrlString) {
        String userAgent;

        Uri uri = Uri.parse(creativeUrlString);
        // The query is cleared only for the type switch, so query parameters play no part in
        // choosing the source. For example, ".../ad.m3u8?t=1" becomes ".../ad.m3u8". The sources
        // themselves are still built from the full URI.
        Uri strippedUrl = Uri.parse(creativeUrlString).buildUpon().clearQuery().build();

        if (kotlin.text.n_2.L(creativeUrlString, "rawresource://", true)) {
            o0_2 mediaSource = new o0_2.b_2(RawResourceSourceFactory.instance).j(creativeUrlString).f(uri);
            zw.k_2.c(mediaSource, "ProgressiveMediaSource.F…g).createMediaSource(uri)");
            return mediaSource;
        }

        // The user agent falls back to "AdSDK" when http.agent is absent or reading it throws, for
        // example a SecurityException.
        try {
            userAgent = System.getProperty("http.agent");

            if (userAgent == null) {
                userAgent = "AdSDK";
            }
        } catch (Exception e) {
            userAgent = "AdSDK";
        }

        String userAgent1 = "AdSDK";
        // An empty system value also falls back to "AdSDK", so the data source factory never
        // receives an empty agent.
        if (userAgent.length() <= 0) {
            userAgent1 = "AdSDK";
        } else {
            userAgent1 = userAgent;
        }

        v_2 factory1 = new v_2(userAgent1);
        switch (m0_2.k0(strippedUrl)) {
            case 0: {
                // DASH
                DashMediaSource dashMediaSource = new DashMediaSource.Factory(factory1).k(creativeUrlString).f(uri);
                zw.k_2.c(dashMediaSource, "DashMediaSource.Factory(…g).createMediaSource(uri)");
                return dashMediaSource;
            }
            case 1: {
                // SmoothStreaming
                SsMediaSource ssMediaSource = new SsMediaSource.Factory(factory1).k(creativeUrlString).f(uri);
                zw.k_2.c(ssMediaSource, "SsMediaSource.Factory(da…g).createMediaSource(uri)");
                return ssMediaSource;
            }

            case 2: {
                // HLS
                HlsMediaSource hlsMediaSource = new HlsMediaSource.Factory(factory1).k(creativeUrlString).f(uri);
                zw.k_2.c(hlsMediaSource, "HlsMediaSource.Factory(d…g).createMediaSource(uri)");
                return hlsMediaSource;
            }
            default: {
                o0_2 mediaSource;
                // cacheEnabled is read when the source is built. Toggling it later does not change
                // sources already queued.
                if (cacheEnabled) {
                    j9.d_2 factory = CacheManager.instance.createDataSourceFactory(factory1);
                    mediaSource = new o0_2.b_2(factory).j(creativeUrlString).f(uri);
                    zw.k_2.c(mediaSource, "ProgressiveMediaSource.F…  .createMediaSource(uri)");
                } else {
                    mediaSource = new o0_2.b_2(factory1).j(creativeUrlString).f(uri);
                    zw.k_2.c(mediaSource, "ProgressiveMediaSource.F…g).createMediaSource(uri)");
                }
                return mediaSource;
            }
        }
    }

    @Override
    public void skipAd() {
        try {
            awaitingBuffer = true;
            player.j(playingIndex + 1, 0L);
        } catch (Exception e) {
            awaitingBuffer = false;
            if (playbackState != AdPlayer.PlayerState.FINISHED) {
                playbackState = AdPlayer.PlayerState.FINISHED;

                for (WeakReference<AdPlayer.PlayerListener> listenerWeakReference : listeners) {
                    AdPlayer.PlayerListener listener = (AdPlayer.PlayerListener) listenerWeakReference.get();
                    if (listener != null) {
                        listener.onSeekToTrackEnd(playingIndex);
                    }

                }
            }
        }
    }

    /**
     * Ignores indices outside the assets list. The asset is marked COMPLETED on every call.
     * onLoadingFinished is sent only once, and only after onLoading was sent for the same asset.
     */
    private final void onAssetLoaded(int wi) {
        if (wi >= 0 && wi < assets.size()) {
            Asset asset = assets.get(wi);
            asset.setAssetState(AssetState.COMPLETED);
            if (asset.getLastLoadingCallbackSent() == CallbackState.LOADING) {
                asset.setLastLoadingCallbackSent(CallbackState.LOADING_FINISHED);
                // Listeners receive a null index when enqueueing is disabled.
                Integer index = trackIndex ? Integer.valueOf(wi) : null;

                for (WeakReference<AdPlayer.PlayerListener> listenerWeakReference : listeners) {
                    AdPlayer.PlayerListener adPlayerListener = (AdPlayer.PlayerListener) listenerWeakReference.get();
                    if (adPlayerListener != null) {
                        adPlayerListener.onLoadingFinished(index);
                    }

                }
            }
        }
    }

    public InternalAdPlayer() {
        // ready is fixed at true, so isReady never changes.
        ready = true;
        playbackState = AdPlayer.PlayerState.INITIALIZED;
        listeners = new ConcurrentLinkedQueue<>();
        Context applicationContext = AppContextHolder.INSTANCE.getContext();
        if (applicationContext == null) {
            zw.k_2.n();
        }
        q1_2 exoPlayer = h7.n_2.a(applicationContext);
        zw.k_2.c(exoPlayer, "ExoPlayerFactory.newSimp…SDK.applicationContext!!)");
        player = exoPlayer;
        mediaSources = new k_2();
        assets = new CopyOnWriteArrayList<>();
        // -1 means no track is selected.
        playingIndex = -1;
        player.D(this);
        player.J0(this);
        player.I0(this);
        player.H0(this);
        player.G(this);
    }

    /**
     * Set by the load callbacks. LOADING can follow COMPLETED, because every load start sets it
     * again.
     */
    public enum AssetState {
        INITIALIZED,
        LOADING,
        COMPLETED,
        FAILED,
        CANCELED
    }

    /**
     * Per asset this only moves NONE to LOADING to LOADING_FINISHED. Each listener callback is
     * therefore sent at most once.
     */
    public enum CallbackState {
        NONE,
        LOADING,
        LOADING_FINISHED,
    }

    /**
     * equals and hashCode include the mutable states, so an Asset's hash changes when its state
     * changes. Instances are mutated in place inside the copy-on-write list.
     */
    public static final class Asset {

        private String urlString;

        private AssetState assetState;

        private CallbackState lastLoadingCallbackSent;

        public final CallbackState getLastLoadingCallbackSent() {
            return lastLoadingCallbackSent;
        }

        public final void setAssetState(AssetState state) {
            zw.k_2.g(state, "<set-?>");
            assetState = state;
        }

        public final void setLastLoadingCallbackSent(CallbackState callbackState) {
            zw.k_2.g(callbackState, "<set-?>");
            lastLoadingCallbackSent = callbackState;
        }


        public Asset(String urlString, AssetState assetState, CallbackState lastLoadingCallbackSent) {
            zw.k_2.g(urlString, "urlString");
            zw.k_2.g(assetState, "assetState");
            zw.k_2.g(lastLoadingCallbackSent, "lastLoadingCallbackSent");
            this.urlString = urlString;
            this.assetState = assetState;
            this.lastLoadingCallbackSent = lastLoadingCallbackSent;
        }


        @Override
        public boolean equals(Object other) {
            if (this != other) {
                if (other instanceof Asset) {
                    Asset asset = (Asset) other;
                    if (zw.k_2.b(this.urlString, asset.urlString) && zw.k_2.b(this.assetState, asset.assetState) && zw.k_2.b(this.lastLoadingCallbackSent, asset.lastLoadingCallbackSent)) {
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
        // toString repeats this string, so both must be kept in step.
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
        zw.k_2.g(assetUri, "assetUri");
    }

    @Override
    public void onDownloadCompleted(String assetUri) {
        zw.k_2.g(assetUri, "assetUri");
    }

    @Override
    public void onDownloadFailed(String assetUri, Error error) {
        zw.k_2.g(assetUri, "assetUri");
        zw.k_2.g(error, "error");
        playbackState = AdPlayer.PlayerState.FAILED;

        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                String localizedMessage = error.getLocalizedMessage();
                if (localizedMessage == null) {
                    localizedMessage = "Download Failed for " + assetUri;
                }
                listener.onError(localizedMessage);
            }
        }
    }

    /**
     * These overrides pass their arguments straight on to static helpers and keep no state of
     * their own.
     */
    @Override
    public void N0(i7.c_2.a_2 eventTime, String decoderName, long initializationDurationMs) {
        i7.b_2.V(this, eventTime, decoderName, initializationDurationMs);
    }

    @Override
    public void t0() {
        l9.m_2.a(this);
    }

    /**
     * Only width and height reach listeners. Rotation and pixel ratio are dropped.
     */
    @Override
    public void i(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                listener.onVideoSizeChanged(this, width, height);
            }
        }
    }

    @Override
    public void S(i7.c_2.a_2 eventTime, h7.o0_2 format) {
        i7.b_2.e(this, eventTime, format);
    }

    @Override
    public void C0(i7.c_2.a_2 eventTime) {
        i7.b_2.o(this, eventTime);
    }

    @Override
    public void h0(i7.c_2.a_2 eventTime, t_2 mediaLoadData) {
        i7.b_2.n(this, eventTime, mediaLoadData);
    }

    @Override
    public void m(int timelineChangeReason) {
        f1_2.i(this, timelineChangeReason);
    }

    @Override
    public void l(d1_2 playbackParameters) {
        f1_2.g(this, playbackParameters);
    }

    @Override
    public void Y(t1_2 timeline, Object manifest, int reason) {
        f1_2.q(this, timeline, manifest, reason);
    }

    @Override
    public void w(t1_2 timeline, int reason) {
        f1_2.p(this, timeline, reason);
    }

    @Override
    public void E(i7.c_2.a_2 eventTime, j7.d_2 audioAttributes) {
        i7.b_2.a(this, eventTime, audioAttributes);
    }

    @Override
    public void f0(j7.d_2 audioAttributes) {
        j7.f_2.a(this, audioAttributes);
    }

    @Override
    public void d(boolean enabled) {
        j7.f_2.c(this, enabled);
    }

    /**
     * Every volume change is passed on, including changes to or from 0.
     */
    @Override
    public void e(float volume) {
        j7.f_2.d(this, volume);
        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                listener.onVolumeChanged(volume);
            }
        }
    }

    @Override
    public void Z(i7.c_2.a_2 eventTime, int width, int height) {
        i7.b_2.R(this, eventTime, width, height);
    }

    @Override
    public void W0(int value) {
        f1_2.m(this, value);
    }

    @Override
    public void I(i7.c_2.a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        i7.b_2.a0(this, eventTime, width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    @Override
    public void B0(i7.c_2.a_2 eventTime, DecoderCounters decoderCounters) {
        i7.b_2.c(this, eventTime, decoderCounters);
    }

    @Override
    public void L0(int width, int height) {
        l9.m_2.b(this, width, height);
    }

    @Override
    public void N(int value) {
        f1_2.h(this, value);
    }

    @Override
    public void c0(i7.c_2.a_2 eventTime, a8.a_2 metadata) {
        i7.b_2.D(this, eventTime, metadata);
    }

    @Override
    public void x0(i7.c_2.a_2 eventTime) {
        i7.b_2.p(this, eventTime);
    }

    @Override
    public void X0(i7.c_2.a_2 eventTime) {
        i7.b_2.q(this, eventTime);
    }

    @Override
    public void L(i7.c_2.a_2 eventTime, Surface surface) {
        i7.b_2.L(this, eventTime, surface);
    }

    @Override
    public void F0(i7.c_2.a_2 eventTime, DecoderCounters decoderCounters) {
        i7.b_2.d(this, eventTime, decoderCounters);
    }

    @Override
    public void q(i7.c_2.a_2 eventTime, int index) {
        i7.b_2.G(this, eventTime, index);
    }

    @Override
    public void A0(i7.c_2.a_2 eventTime, boolean playing) {
        i7.b_2.B(this, eventTime, playing);
    }

    @Override
    public void Q0(i7.c_2.a_2 eventTime, boolean shuffleModeEnabled) {
        i7.b_2.P(this, eventTime, shuffleModeEnabled);
    }

    @Override
    public void y0(i7.c_2.a_2 eventTime, String decoderName, long initializationDurationMs) {
        i7.b_2.b(this, eventTime, decoderName, initializationDurationMs);
    }

    @Override
    public void y(i7.c_2.a_2 eventTime, int trackType, String decoderName, long initializationDurationMs) {
        i7.b_2.l(this, eventTime, trackType, decoderName, initializationDurationMs);
    }

    @Override
    public void X(i7.c_2.a_2 eventTime, int trackType, DecoderCounters decoderCounters) {
        i7.b_2.k(this, eventTime, trackType, decoderCounters);
    }

    @Override
    public void m0(i7.c_2.a_2 eventTime, int trackType, DecoderCounters decoderCounters) {
        i7.b_2.j(this, eventTime, trackType, decoderCounters);
    }

    @Override
    public void K0(i7.c_2.a_2 eventTime, int value, long first, long second) {
        i7.b_2.i(this, eventTime, value, first, second);
    }

    @Override
    public void t(i7.c_2.a_2 eventTime, int value, long first, long second) {
        i7.b_2.h(this, eventTime, value, first, second);
    }

    @Override
    public void D0(i7.c_2.a_2 eventTime, y0_2 trackGroups, f9.k_2 trackSelections) {
        i7.b_2.T(this, eventTime, trackGroups, trackSelections);
    }

    @Override
    public void R0(i7.c_2.a_2 eventTime, DecoderCounters decoderCounters) {
        i7.b_2.X(this, eventTime, decoderCounters);
    }

    @Override
    public void P0(boolean value) {
        f1_2.a(this, value);
    }

    @Override
    public void Y0(boolean value) {
        f1_2.c(this, value);
    }

    @Override
    public void z(boolean value) {
        f1_2.b(this, value);
    }

    @Override
    public void O0(i7.c_2.a_2 eventTime, d1_2 playbackParameters) {
        i7.b_2.F(this, eventTime, playbackParameters);
    }

    @Override
    public void K(i7.c_2.a_2 eventTime, int bufferedDurationMs, long totalBufferedDurationMs) {
        i7.b_2.u(this, eventTime, bufferedDurationMs, totalBufferedDurationMs);
    }

    @Override
    public void w0(i7.c_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
        i7.b_2.J(this, eventTime, playWhenReady, playbackState);
    }

    @Override
    public void D(i7.c_2.a_2 eventTime, boolean playWhenReady, int playbackState) {
        i7.b_2.E(this, eventTime, playWhenReady, playbackState);
    }

    @Override
    public void E0(boolean playWhenReady, int playbackState) {
        f1_2.f(this, playWhenReady, playbackState);
    }

    @Override
    public void U(boolean isLoading) {
        f1_2.o(this, isLoading);
    }

    @Override
    public void i0(i7.c_2.a_2 eventTime, DecoderCounters decoderCounters) {
        i7.b_2.W(this, eventTime, decoderCounters);
    }

    @Override
    public void G0(i7.c_2.a_2 eventTime, int state) {
        i7.b_2.H(this, eventTime, state);
    }

    @Override
    public void q0(s0_2 mediaItem, int reason) {
        f1_2.e(this, mediaItem, reason);
    }

    @Override
    public void H0(i7.c_2.a_2 eventTime, h7.m_2 error) {
        i7.b_2.I(this, eventTime, error);
    }

    @Override
    public void H(i7.c_2.a_2 eventTime, boolean value) {
        i7.b_2.w(this, eventTime, value);
    }

    @Override
    public void I0(i7.c_2.a_2 eventTime, long value) {
        i7.b_2.f(this, eventTime, value);
    }

    @Override
    public void J0(i7.c_2.a_2 eventTime) {
        i7.b_2.N(this, eventTime);
    }

    @Override
    public void R(i7.c_2.a_2 eventTime, int value) {
        i7.b_2.K(this, eventTime, value);
    }

    @Override
    public void o0(i7.c_2.a_2 eventTime, Exception exception) {
        i7.b_2.s(this, eventTime, exception);
    }

    @Override
    public void p(i7.c_2.a_2 eventTime, int value) {
        i7.b_2.g(this, eventTime, value);
    }

    @Override
    public void p0(i7.c_2.a_2 eventTime) {
        i7.b_2.t(this, eventTime);
    }

    @Override
    public void u(i7.c_2.a_2 eventTime, boolean value) {
        i7.b_2.Q(this, eventTime, value);
    }

    @Override
    public void u0(i7.c_2.a_2 eventTime) {
        i7.b_2.O(this, eventTime);
    }

    @Override
    public void v0(i7.c_2.a_2 eventTime, int value) {
        i7.b_2.M(this, eventTime, value);
    }

    @Override
    public void n(boolean isLoading) {
        f1_2.d(this, isLoading);
    }

    /**
     * Only reasons 0 and 1 advance playingIndex. Any other reason leaves the index, duration and
     * cache untouched.
     */
    @Override
    public void o(int reason) {
        boolean trackAdvanced;
        if (reason == 0) {
            playingIndex++;
            durationSeconds = ((double) player.getDuration()) / 1000;
            for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                AdPlayer.PlayerListener listener = ref.get();
                if (listener != null) {
                    // For reason 0 the index is incremented first, so listeners receive the new
                    // track's index.
                    listener.onTrackChanged(playingIndex);
                }
            }
            trackAdvanced = true;
        } else if (reason != 1) {
            trackAdvanced = false;
        } else {
            for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                AdPlayer.PlayerListener listener = ref.get();
                if (listener != null) {
                    // For reason 1 listeners are notified before the increment, so they receive
                    // the index of the track that was left.
                    listener.onSeekToTrackEnd(playingIndex);
                }
            }
            playingIndex++;
            durationSeconds = ((double) player.getDuration()) / 1000;
            trackAdvanced = true;
        }
        // Once the index has advanced, the previous source is reported to the cache. The range
        // check skips this when there is no earlier source at that position.
        if (cacheEnabled && trackAdvanced) {
            int previousIndex = playingIndex - 1;
            if (previousIndex >= 0 && previousIndex < mediaSources.i0()) {
                w_2 mediaSource = mediaSources.e0(playingIndex - 1);
                zw.k_2.c(mediaSource, "mediaSources.getMediaSource(playingIndex - 1)");
                CacheManager.instance.onAssetPlayed(String.valueOf(mediaSource.X()));
            }
        }
    }

    @Override
    public void A() {
        f1_2.n(this);
    }

    /**
     * Maps the player's state values to PlayerState. Value 1 resets to INITIALIZED, 2 marks
     * BUFFERING, 3 settles buffering and then play or pause, and 4 finishes. No other value
     * changes anything.
     */
    @Override
    public void j0(boolean playWhenReady, int playbackState) {
        if (playbackState != 1) {
            if (playbackState != 2) {
                if (playbackState != 3) {
                    if (playbackState == 4) {
                        // While playWhenReady is still true, this call only passes false to
                        // player.y and notifies nobody. onEnded is sent only from a call where
                        // playWhenReady is false.
                        if (playWhenReady) {
                            player.y(false);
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
                    // Duration is read here only while still null. o() refreshes it on every track
                    // advance and reset() clears it. For example, 15500 ms gives 15.5.
                    if (durationSeconds == null) {
                        durationSeconds = ((double) player.getDuration()) / 1000.0;
                    }
                    if (this.playbackState == AdPlayer.PlayerState.BUFFERING) {
                        this.playbackState = AdPlayer.PlayerState.BUFFERING_FINISHED;
                        // Clearing the flag here means only the first buffering cycle after a load
                        // or skip is silent. Later cycles are reported again.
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
                    if (playWhenReady) {
                        if (this.playbackState != AdPlayer.PlayerState.PLAYING) {
                            // The previous state is captured before it is overwritten. Only PAUSED
                            // counts as a resume. Any other state, such as BUFFERING_FINISHED or
                            // INITIALIZED, counts as a fresh start and sends onPlay.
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
                                // This passes playingIndex as it stands, without adding
                                // removedCount.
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
                this.playbackState = AdPlayer.PlayerState.BUFFERING;
                // awaitingBuffer hides the onBuffering/onBufferingFinished pair that follows
                // setSource, the first enqueue and skipAd. Listeners see only buffering that
                // happens during playback.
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
            this.playbackState = AdPlayer.PlayerState.INITIALIZED;
        }
    }

    @Override
    public void b(int audioSessionId) {
        j7.f_2.b(this, audioSessionId);
    }

    /**
     * Each handled entry type yields up to two items, and null or empty fields are skipped.
     * Listeners receive the list even when it is empty.
     */
    @Override
    public void M0(a8.a_2 metadata) {
        zw.k_2.g(metadata, "metadata");
        List<AdPlayer.MetadataItem> adPlayerMetadataItems = new ArrayList<>();
        int entryCount = metadata.d();

        for (int i = 0; i < entryCount; i++) {
            a8.a_2.b_2 entry = metadata.c(i);
            zw.k_2.c(entry, "metadata.get(i)");
            AdPlayer.MetadataItem item;
            if (entry instanceof e8.c_2) {
                e8.c_2 urlEntry = (e8.c_2) entry;
                String title = urlEntry.q;
                if (title != null) {
                    adPlayerMetadataItems.add(new AdPlayer.MetadataItem("title", title));
                }
                String url = urlEntry.r;
                if (url == null) {
                    continue;
                }
                item = new AdPlayer.MetadataItem("url", url);
            } else if (entry instanceof f8.m_2) {
                f8.m_2 valueEntry = (f8.m_2) entry;
                CharSequence value = valueEntry.r;
                if (value != null && value.length() != 0) {
                    String valueString = valueEntry.r;
                    zw.k_2.c(valueString, "entry.value");
                    adPlayerMetadataItems.add(new AdPlayer.MetadataItem("value", valueString));
                }
                CharSequence description = valueEntry.q;
                if (description == null || description.length() == 0) {
                    continue;
                }
                item = new AdPlayer.MetadataItem("description", String.valueOf(valueEntry.q));
            } else if (entry instanceof f8.n_2 || entry instanceof l_2 || entry instanceof f8.f_2) {
                continue;
            } else if (entry instanceof f8.a_2) {
                f8.a_2 descriptionEntry = (f8.a_2) entry;
                CharSequence first = descriptionEntry.r;
                if (first != null && first.length() != 0) {
                    adPlayerMetadataItems.add(new AdPlayer.MetadataItem("description", String.valueOf(descriptionEntry.r)));
                }
                CharSequence second = descriptionEntry.q;
                if (second == null || second.length() == 0) {
                    continue;
                }
                item = new AdPlayer.MetadataItem("description", descriptionEntry.q.toString());
            } else if (entry instanceof f8.e_2) {
                f8.e_2 textEntry = (f8.e_2) entry;
                CharSequence text = textEntry.s;
                if (text == null || text.length() == 0) {
                    continue;
                }
                String textString = textEntry.s;
                zw.k_2.c(textString, "entry.text");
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
    public void C(i7.c_2.a_2 eventTime, boolean loading) {
        i7.b_2.v(this, eventTime, loading);
    }

    @Override
    public void s0(i7.c_2.a_2 eventTime, int trackType, h7.o0_2 format) {
        i7.b_2.m(this, eventTime, trackType, format);
    }

    @Override
    public void k(i7.c_2.a_2 eventTime, q_2 loadEventInfo, t_2 mediaLoadData) {
        zw.k_2.g(eventTime, "eventTime");
        zw.k_2.g(loadEventInfo, "loadEventInfo");
        zw.k_2.g(mediaLoadData, "mediaLoadData");
        // eventTime.c is a window index into mediaSources. Adding removedCount maps it back to
        // assets. For example, window 1 after two removals is asset 3.
        int wi = eventTime.c;
        if (wi >= 0 && wi < assets.size()) {
            Asset asset = assets.get(removedCount + wi);
            // LOADING is set on every load start, so a COMPLETED asset can go back to LOADING. The
            // callback state never goes back.
            asset.setAssetState(AssetState.LOADING);
            // Only the first load start per asset sends onLoading. Later segment loads change just
            // the asset state.
            if (asset.getLastLoadingCallbackSent() == CallbackState.NONE) {
                asset.setLastLoadingCallbackSent(CallbackState.LOADING);
                Integer index = trackIndex ? Integer.valueOf(wi + removedCount) : null;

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
    public void n0(i7.c_2.a_2 eventTime, q_2 loadEventInfo, t_2 mediaLoadData) {
        zw.k_2.g(eventTime, "eventTime");
        zw.k_2.g(loadEventInfo, "loadEventInfo");
        zw.k_2.g(mediaLoadData, "mediaLoadData");
        // The offset index goes through onAssetLoaded's own range check.
        onAssetLoaded(eventTime.c + removedCount);
    }

    @Override
    public void T0(i7.c_2.a_2 eventTime, q_2 loadEventInfo, t_2 mediaLoadData) {
        zw.k_2.g(eventTime, "eventTime");
        zw.k_2.g(loadEventInfo, "loadEventInfo");
        zw.k_2.g(mediaLoadData, "mediaLoadData");
        int wi = eventTime.c;
        // A canceled load only records CANCELED. Listeners are not notified.
        if (wi >= 0 && wi < assets.size()) {
            assets.get(wi).setAssetState(AssetState.CANCELED);
        }
    }

    @Override
    public void T(i7.c_2.a_2 eventTime, long t, int mediaPeriodIndex) {
        i7.b_2.Y(this, eventTime, t, mediaPeriodIndex);
    }

    @Override
    public void l0(i7.c_2.a_2 eventTime) {
        i7.b_2.r(this, eventTime);
    }

    @Override
    public void V(i7.c_2.a_2 eventTime, int bufferSize) {
        i7.b_2.S(this, eventTime, bufferSize);
    }

    @Override
    public void s(i7.c_2.a_2 eventTime, h7.o0_2 format) {
        i7.b_2.Z(this, eventTime, format);
    }

    @Override
    public void Q(i7.c_2.a_2 eventTime, s0_2 mediaItem, int reason) {
        i7.b_2.C(this, eventTime, mediaItem, reason);
    }

    @Override
    public void b0(y0_2 trackGroups, f9.k_2 trackSelections) {
        f1_2.r(this, trackGroups, trackSelections);
    }

    @Override
    public void j(i7.c_2.a_2 eventTime, q_2 loadEventInfo, t_2 mediaLoadData, IOException error, boolean wasCanceled) {
        zw.k_2.g(eventTime, "eventTime");
        zw.k_2.g(loadEventInfo, "loadEventInfo");
        zw.k_2.g(mediaLoadData, "mediaLoadData");
        zw.k_2.g(error, "error");
        int wi = eventTime.c;
        // The asset is marked FAILED whether or not its source is removed.
        if (wi >= 0 && wi < assets.size()) {
            assets.get(wi).setAssetState(AssetState.FAILED);
            if (wi >= 0 && wi < mediaSources.i0()) {
                w_2 mediaSource = mediaSources.e0(wi);
                zw.k_2.c(mediaSource, "mediaSources.getMediaSource(wi)");
                // The source is removed only when its X() value equals the failed load's URI
                // string. Otherwise the list stays as it is.
                if (zw.k_2.b(mediaSource.X(), loadEventInfo.a != null ? loadEventInfo.a.toString() : null)) {
                    mediaSources.o0(wi);
                    // The offset grows only when enqueueing is enabled, so window indices stay
                    // aligned with assets only in that mode.
                    if (trackIndex) {
                        removedCount++;
                    }
                }
            }

            // The URI part reads "null" when loadEventInfo.a is null. onError is sent even when no
            // source was removed.
            String s = "ExoPlayer failed to load media: " + (loadEventInfo.a != null ? loadEventInfo.a.toString() : null) + " with " + error.getMessage();

            for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
                AdPlayer.PlayerListener listener = ref.get();
                if (listener != null) {
                    listener.onError(s);
                }

            }
        }
    }

    @Override
    public void V0(i7.c_2.a_2 eventTime, t_2 mediaLoadData) {
        i7.b_2.U(this, eventTime, mediaLoadData);
    }

    @Override
    public void S0(i7.c_2.a_2 eventTime, float volume) {
        i7.b_2.b0(this, eventTime, volume);
    }

    /**
     * Any player error sets FAILED and sends one onError. The message is a fixed prefix followed
     * by the full stack trace.
     */
    @Override
    public void r(h7.m_2 error) {
        zw.k_2.g(error, "error");
        f1_2.j(this, error);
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
                zw.k_2.c(stackTrace, "sw.toString()");
            } catch (Throwable t) {
                ww.a_2.a(pw, t);
                // A failure while printing is rethrown after the writer is closed, so no onError
                // is sent.
                throw t;
            }
            ww.a_2.a(pw, null);
        } catch (Throwable t) {
            ww.a_2.a(sw, t);
            throw t;
        }
        ww.a_2.a(sw, null);

        String description = sb.append(stackTrace).toString();

        for (WeakReference<AdPlayer.PlayerListener> ref : listeners) {
            AdPlayer.PlayerListener listener = ref.get();
            if (listener != null) {
                listener.onError(description);
            }
        }
    }
}
