/*
 * Wraps a SimpleExoPlayer behind the playback.Player contract and reports what it does as
 * PlayerEvent objects. Each load goes through resetState, which releases the old ExoPlayer and
 * builds a new one. It then picks a data source and media source factory that match the bearer and
 * prepares playback. ExoPlayer callbacks for state changes, errors, metadata and audio session
 * come back into this class, are mapped to PlayerEvent values and fan out to the StateListener
 * list; PlayerListener objects see each player as it is attached and released. The current bearer,
 * both configs, the pending start position and the saved volume are shared state: loads set them,
 * and the transport controls read them to resume or reload.
 */
package app.player

import android.content.Context
import android.net.Uri
import android.os.Bundle
import bearer.BearerUtils
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import connectivity.ConnectivityUtils
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player as ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.metadata.icy.IcyInfo
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame
import com.google.android.exoplayer2.source.MediaSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.google.android.exoplayer2.source.MediaSource as ExoMediaSource
import com.renvolia.templateapp.R
import ak.AdEvents
import logging.Logger
import playback.Bearer
import playback.ErrorCode
import playback.HttpBearer
import playback.MediaService
import playback.MediaSource
import playback.PlaybackState
import playback.Player
import playback.PlayerEvent
import playback.SourceType
import playback.StateListener
import playback.UriBearer
import service.DefaultMediaService
import okhttp3.OkHttpClient
import okhttp3.Protocol

/**
 * The retry values feed the RetryPolicy, which is built once when the wrapper is constructed.
 * isLive is only reported back through isLiveSource. userAgent and headers go to every HTTP data
 * source factory; the default user agent is the system "http.agent" property and may be null.
 */
class ExoPlayerWrapper(
    private var retryEnabled: Boolean = true,
    private var retryDelayMs: Long = 1000,
    private var retryCount: Int = 3,
    private var isLive: Boolean = true,
    private var userAgent: String? = System.getProperty("http.agent"),
    private var headers: Map<String, String> = HashMap(),
) : ExoPlayer.EventListener,
    MetadataOutput,
    AnalyticsListener,
    Player<Bearer> {
    /**
     * Every load builds a fresh SimpleExoPlayer, so an implementer can receive several attach and
     * detach calls over one wrapper's life.
     */
    interface PlayerListener {
        fun onPlayerAttached(player: SimpleExoPlayer)

        fun onPlayerDetached()
    }

    /**
     * -1 means no seek is pending. A load sets it only for a positive start position, and
     * onPlayerStateChanged uses it once, at the first STATE_READY.
     */
    private var pendingStartPosition: Long = -1L
    /**
     * Cleared by stopPlayback, release and every handleError call; with no bearer, startPlayback
     * has nothing to reload.
     */
    override var bearer: Bearer? = null
        private set
    /**
     * Its type is stamped on every dispatched event, and its isSeekable decides whether
     * pausePlayback pauses or stops.
     */
    private var sourceConfig: MediaSource = DefaultMediaService.DefaultMediaSource()
    private var serviceConfig: MediaService = DefaultMediaService()
    /**
     * Null before the first initializePlayer, after release, and while no context was available to
     * build one.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * Both listener lists reject duplicates on add, so a listener registered twice is called only
     * once per event.
     */
    private val eventListeners = ArrayList<StateListener>()
    private val playbackListeners = ArrayList<PlayerListener>()
    /**
     * -1 marks that no volume is saved; any value of zero or more is the volume to restore on
     * unmute.
     */
    private var savedVolume = -1.0f
    private val retryPolicy = RetryPolicy(retryCount, retryDelayMs)

    /**
     * Looks up the localized message and reports it with CONNECTION_ERROR, without touching the
     * bearer (unlike handleError).
     */
    private fun showConnectivityError(context: Context) {
        val message = context.getString(R.string.connectivity_error)
        showError(message, ErrorCode.CONNECTION_ERROR)
    }

    private fun showPlaybackError(context: Context) {
        val message = context.getString(R.string.playback_error)
        showError(message, ErrorCode.PLAYBACK_ERROR)
    }

    /**
     * The message reaches listeners only through the ERROR event, under the keys "error_message"
     * and "error_code", with State.UNKNOWN.
     */
    private fun showError(errorMessage: String, errorCode: ErrorCode) {
        Logger.e(this, "Exception: $errorMessage")
        val data = Bundle()
        data.putString("error_message", errorMessage)
        data.putInt("error_code", errorCode.value)
        dispatchEvent(PlayerEvent.Type.ERROR, PlayerEvent.State.UNKNOWN, data)
    }

    /**
     * Only players built after this call are announced to the listener, because
     * notifyPlayerCreated runs only inside initializePlayer.
     */
    fun addPlaybackListener(playerListener: PlayerListener) {
        if (playbackListeners.contains(playerListener)) {
            return
        }
        playbackListeners.add(playerListener)
    }

    /**
     * One IpsDataSource is built up front for the uri, and the returned factory hands out that
     * same instance on every call.
     */
    private fun createIpsDataSourceFactory(
        context: Context,
        uri: Uri,
    ): DataSource.Factory {
        val ipsDataSpec = DataSpec(uri)
        val ipsDataSource = IpsDataSource(context, ipsDataSpec)
        return DataSource.Factory { ipsDataSource }
    }

    /**
     * Both conditions are needed: (true, STATE_ENDED) gives true, while (false, STATE_ENDED) gives
     * false and so emits no COMPLETE event.
     */
    private fun isPlaybackEnded(
        playWhenReady: Boolean,
        playbackState: Int,
    ): Boolean = playWhenReady && playbackState == ExoPlayer.STATE_ENDED

    /**
     * Initializes ExoPlayer from the context provider.
     */
    fun initializePlayer() {
        // Retrieve the current context.
        val context =
            AdEvents.context ?: return

        // Setup ExoPlayer
        val trackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, trackSelectionFactory)
        val renderers = DefaultRenderersFactory(context)
        // EXTENSION_RENDERER_MODE_ON allows extension renderers; they are ranked after the core
        // renderers of the same type.
        renderers.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        val playerBuilder = SimpleExoPlayer.Builder(context, renderers)

        val exoPlayer =
            playerBuilder
                .setTrackSelector(trackSelector)
                .setLoadControl(DefaultLoadControl())
                .build()

        // Save player instance.
        player = exoPlayer
        // Passing true as the second argument lets ExoPlayer manage audio focus itself for this
        // media/music usage.
        exoPlayer.setAudioAttributes(
            AudioAttributes
                .Builder()
                .setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .build(),
            true,
        )

        // This wrapper registers before the PlayerListeners hear about the new player, so no state
        // or metadata callback is missed.
        exoPlayer.addListener(this)
        exoPlayer.addMetadataOutput(this)
        exoPlayer.addAnalyticsListener(this)
        notifyPlayerCreated(exoPlayer)
    }

    /**
     * Sets up playback of a file or IPS uri source.
     */
    fun loadUriSource(
        context: Context?,
        uriBearer: UriBearer,
        sourceConfig: MediaSource,
        serviceConfig: MediaService,
        startPosition: Long,
        playWhenReady: Boolean,
    ) {
        // The context argument is used only to build an IPS data source; error reporting uses
        // getContext() instead.
        Logger.d(this, "init $uriBearer")
        Logger.v(this, "play when ready : $playWhenReady")

        // Init new playback.
        resetState()

        // Save pending seek position.
        if (startPosition > 0) {
            // Zero or a negative start position leaves no seek pending, so playback starts at the
            // default position.
            this.pendingStartPosition = startPosition
        }

        // Set up configuration.
        this.bearer = uriBearer
        // Both configs are stored before validation, so they stay set even when the source turns
        // out to be invalid.
        this.sourceConfig = sourceConfig
        this.serviceConfig = serviceConfig
        Logger.d(this, "mediaURI " + uriBearer.uri)
        Logger.d(this, "mimeType: " + uriBearer.mimeType)
        val uri = uriBearer.uri

        // Check for valid source.
        if (uri != null && BearerUtils.isValidSource(uriBearer)) {
            // Set up datasource factory.
            val dataSourceFactory =
                when {
                    // createFileDataSourceFactory returns null when the file cannot be opened,
                    // which leads to the error path below.
                    BearerUtils.isFileSource(uriBearer) -> {
                        // Enable file playback.
                        createFileDataSourceFactory(uri)
                    }
                    // An IPS source without a context falls through to null, the same as an
                    // unsupported source.
                    BearerUtils.isIpsSource(uriBearer) && context != null -> {
                        // Enable ips playback.
                        createIpsDataSourceFactory(context, uri)
                    }
                    else -> {
                        null
                    }
                }
            // The new player stays idle. handleError reports PLAYBACK_ERROR and clears the bearer,
            // so a later startPlayback does not reload it.
            if (dataSourceFactory == null) {
                Logger.e(this, "Datasource could not be created")
                // Display error.
                getContext()?.let {
                    handleError(
                        it,
                        ErrorCode.PLAYBACK_ERROR,
                    )
                }
                return
            }
            // Create a progressive media source.
            var mediaSourceFactory: ProgressiveMediaSource.Factory =
                ProgressiveMediaSource.Factory(
                    dataSourceFactory,
                    DefaultExtractorsFactory(),
                )
            // Enable retry.
            if (isRetryEnabled) {
                // setLoadErrorHandlingPolicy returns the factory, so the reassignment keeps the
                // same factory with retry added.
                mediaSourceFactory = mediaSourceFactory.setLoadErrorHandlingPolicy(retryPolicy)
            }
            // Create a content uri.
            val contentUri = uriBearer.uri
            if (contentUri != null) {
                // setPlayWhenReady is set before setMediaSource and prepare, so playback starts as
                // soon as the player reaches READY when it was requested.
                val mediaSource: ProgressiveMediaSource =
                    mediaSourceFactory.createMediaSource(MediaItem.fromUri(contentUri))

                // Load content.
                player?.setPlayWhenReady(playWhenReady)
                player?.setMediaSource(mediaSource)
                player?.prepare()
            }
            if (contentUri == null) {
                Logger.e(this, "Media URI cannot be null")
                // Display error.
                getContext()?.let {
                    handleError(
                        it,
                        ErrorCode.PLAYBACK_ERROR,
                    )
                }
            }
        } else {
            // A null uri or a bearer that BearerUtils rejects both end here with PLAYBACK_ERROR.
            Logger.e(this, "Invalid Source")
            // Display error.
            getContext()?.let {
                handleError(
                    it,
                    ErrorCode.PLAYBACK_ERROR,
                )
            }
        }
    }

    /**
     * Sets up playback of an http source.
     */
    fun loadHttpSource(
        httpBearer: HttpBearer,
        source: MediaSource,
        serviceConfig: MediaService,
        startPosition: Long,
        playWhenReady: Boolean = false,
    ) {
        // Connectivity is checked before resetState. When offline, the current player, bearer and
        // configs stay as they are, and listeners get a STOPPED playback event followed by a
        // CONNECTION_ERROR event.
        Logger.d(this, "init $httpBearer")
        Logger.v(this, "play when ready : $playWhenReady")

        val context = getContext()
        // With no context the connectivity check is skipped and the load goes ahead.
        if (context != null && !ConnectivityUtils.isConnected(context)) {
            dispatchEvent(
                PlayerEvent.Type.PLAYBACK,
                PlayerEvent.State.STOPPED,
                null,
            )
            showConnectivityError(context)
            return
        }
        // Init new playback.
        resetState()

        // Save pending seek position.
        if (startPosition > 0) {
            pendingStartPosition = startPosition
        }

        // Set up configuration.
        bearer = httpBearer
        this.sourceConfig = source
        this.serviceConfig = serviceConfig
        Logger.d(this, "mediaURL " + httpBearer.mediaUrl)
        Logger.d(this, "mimeType: " + httpBearer.mimeType)

        // Check for valid source.
        if (BearerUtils.isHttpSource(httpBearer)) {
            // Create a client for sourcedata transfer.
            val okHttpClient =
                httpClient
                    .newBuilder()
                    .protocols(listOf(Protocol.HTTP_1_1))
                    .build()
            // The client comes from the shared companion client through newBuilder, which in
            // OkHttp shares its connection pool and dispatcher, and it is limited to HTTP/1.1.
            // That client, the user agent and the extra headers feed the data source factory.
            val dataSourceFactory = HttpDataSourceFactory(okHttpClient, userAgent, headers)
            val mediaSourceFactory: MediaSourceFactory =
                // Live Streams (HLS / DASH) and static streams (MP3 / AAC+) have different factories.
                when {
                    BearerUtils.isHlsSource(httpBearer) -> {
                        Logger.d(this, "Source is HLS")
                        val hlsSourceFactory = HlsMediaSource.Factory(dataSourceFactory)
                        if (isRetryEnabled) {
                            hlsSourceFactory.setLoadErrorHandlingPolicy(retryPolicy)
                        } else {
                            hlsSourceFactory
                        }
                    }
                    BearerUtils.isDashSource(httpBearer) -> {
                        Logger.d(this, "Source is DASH")
                        val dashSourceFactory = DashMediaSource.Factory(dataSourceFactory)
                        if (isRetryEnabled) {
                            dashSourceFactory.setLoadErrorHandlingPolicy(retryPolicy)
                        } else {
                            dashSourceFactory
                        }
                    }
                    else -> {
                        Logger.d(this, "Source is Other (AAC+, MP3)")
                        val extractorsFactory = DefaultExtractorsFactory()
                        val progressiveMediaSourceFactory =
                            ProgressiveMediaSource.Factory(
                                dataSourceFactory,
                                extractorsFactory,
                            )
                        if (isRetryEnabled) {
                            progressiveMediaSourceFactory.setLoadErrorHandlingPolicy(retryPolicy)
                        } else {
                            progressiveMediaSourceFactory
                        }
                    }
                }

            // Create a content uri.
            val mediaUrl = httpBearer.mediaUrl
            // With a null URL nothing is loaded, and the new player stays idle until the error
            // below.
            mediaUrl?.let {
                val mediaSource: ExoMediaSource =
                    mediaSourceFactory.createMediaSource(MediaItem.fromUri(Uri.parse(it)))

                // Load content.
                player?.setPlayWhenReady(playWhenReady)
                player?.setMediaSource(mediaSource)
                player?.prepare()
            }
            if (mediaUrl == null) {
                Logger.e(this, "Media URL cannot be null")
                // Display error.
                getContext()?.let {
                    handleError(
                        it,
                        ErrorCode.PLAYBACK_ERROR,
                    )
                }
            }
        } else {
            // A bearer that BearerUtils does not accept as HTTP ends with PLAYBACK_ERROR and a
            // cleared bearer.
            Logger.e(this, "Invalid Source")
            // Display error.
            getContext()?.let {
                handleError(
                    it,
                    ErrorCode.PLAYBACK_ERROR,
                )
            }
        }
    }

    /**
     * The listener lists are cleared before detachPlayer runs, so no PlayerListener receives
     * onPlayerDetached for this release.
     */
    override fun release() {
        eventListeners.clear()
        playbackListeners.clear()
        detachPlayer()
        // A released ExoPlayer is not used again; the next load builds a new one.
        player = null
        bearer = null
    }

    /**
     * Stops playback and detaches all observers.
     */
    fun detachPlayer() {
        // The field is not cleared here. resetState replaces it right after, while release sets it
        // to null itself; onPlayerDetached goes out even when there was no player.
        player?.removeListener(this)
        player?.removeMetadataOutput(this)
        player?.removeAnalyticsListener(this)
        player?.release()
        notifyPlayerReleased()
    }

    fun addEventListener(listener: StateListener) {
        if (eventListeners.contains(listener)) {
            return
        }
        eventListeners.add(listener)
    }

    /**
     * Reflects only the constructor flag, not anything the player reports about the stream.
     */
    val isLiveSource: Boolean
        get() = isLive

    val isRetryEnabled: Boolean get() = retryEnabled

    // playback.Player: the stream player's own members under the player contract.

    override val playbackState: PlaybackState get() = playerState
    override val positionMs: Long get() = currentPosition
    override val startTimeMs: Long get() = windowStartTimeMs
    override val durationMs: Long get() = duration
    override val bufferedDurationMs: Long get() = bufferedPosition
    /**
     * Example: a duration of 200000 ms with 50000 ms buffered gives 25. With no player the
     * duration is -1, and with an unknown duration it is negative, so both give 0.
     */
    override val bufferProgress: Int
        get() = if (duration > 0) (bufferedPosition * 100 / duration).toInt() else 0

    /**
     * Always requests immediate playback. A bearer that is neither HttpBearer nor UriBearer is
     * ignored.
     */
    override fun play(bearer: Bearer, source: MediaSource, service: MediaService, startPositionMs: Long) {
        when (bearer) {
            is HttpBearer -> loadHttpSource(bearer, source, service, startPositionMs, true)
            is UriBearer -> loadUriSource(getContext(), bearer, source, service, startPositionMs, true)
        }
    }

    /**
     * prepare maps to startPlayback, so it resumes or reloads rather than calling ExoPlayer's
     * prepare.
     */
    override fun prepare() = startPlayback()
    override fun pause() = pausePlayback()
    override fun stop() = stopPlayback()
    override fun isPlaying(): Boolean = player?.isPlaying() ?: false
    override fun addStateListener(listener: StateListener) = addEventListener(listener)
    override fun removeStateListener(listener: StateListener) = removeEventListener(listener)
    override fun setMute(mute: Boolean) = setMuted(mute)

    /**
     * Examples: (true, READY) gives PLAYING; (true, BUFFERING) gives BUFFERING; (true, IDLE) or
     * (true, ENDED) gives STOPPED; any state with playWhenReady false, even BUFFERING or ENDED,
     * gives PAUSED.
     */
    private fun mapPlaybackState(
        playWhenReady: Boolean,
        state: Int,
    ): PlayerEvent.State =
        when {
            playWhenReady && state == ExoPlayer.STATE_READY -> {
                Logger.d(this, "PLAYING")
                PlayerEvent.State.PLAYING
            }
            playWhenReady -> {
                when (state) {
                    ExoPlayer.STATE_IDLE -> {
                        Logger.d(this, "IDLE")
                        PlayerEvent.State.STOPPED
                    }
                    ExoPlayer.STATE_BUFFERING -> {
                        Logger.d(this, "BUFFERING")
                        PlayerEvent.State.BUFFERING
                    }
                    ExoPlayer.STATE_ENDED -> {
                        Logger.d(this, "ENDED")
                        PlayerEvent.State.STOPPED
                    }
                    else -> {
                        Logger.d(this, "UNKNOWN")
                        PlayerEvent.State.UNKNOWN
                    }
                }
            }
            else -> {
                Logger.d(this, "PAUSED")
                PlayerEvent.State.PAUSED
            }
        }

    /**
     * A wrapper class for exoplayer retry.
     */
    inner class RetryPolicy(
        private val retryCount: Int,
        private val retryDelayMs: Long,
    ) : DefaultLoadErrorHandlingPolicy() {
        /**
         * The same count applies to every data type. With the default of 3, each failing load is
         * retried at least three times.
         */
        override fun getMinimumLoadableRetryCount(dataType: Int): Int = retryCount

        /** Every retry waits the configured retryDelayMs. */
        override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long = retryDelayMs
    }

    /**
     * An IndexOutOfBoundsException from the player is logged and read as not dynamic; with no
     * player the result is also false.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun isDynamicWindow(): Boolean {
        var isDynamic = false
        try {
            player?.let { isDynamic = it.isCurrentWindowDynamic() }
        } catch (ex: IndexOutOfBoundsException) {
            Logger.w(this, ex, "Error when determining if window is dynamic")
        }
        return isDynamic
    }

    /**
     * Attempts to determine if this can be played / seeked.
     *
     * As a heuristic, the current window must be dynamic and longer than 10 minutes.
     *
     * @return if the content is seekable.
     */
    @Suppress("TooGenericExceptionCaught")
    private fun isSeekable(): Boolean {
        // Requires both a seekable window and isLongWindow, which in turn also requires a dynamic
        // window.
        var isSeekable = false
        try {
            player?.let { player ->
                isSeekable = (player.isCurrentWindowSeekable() && isLongWindow())
            }
        } catch (ex: IndexOutOfBoundsException) {
            Logger.w(this, ex, "Error when determining if window is seekable")
        }
        return isSeekable
    }

    /**
     * The threshold is 1000 * 600 = 600000 ms. A 600001 ms window counts as long, and one of
     * exactly 600000 ms does not. An index error thrown here is caught by isSeekable's try block.
     */
    private fun isLongWindow(): Boolean {
        return player?.let { player ->
            var longWindow = false
            if (isDynamicWindow() && player.isCurrentWindowSeekable()) {
                val window = Timeline.Window()
                player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), window)
                longWindow = window.getDurationMs() > 1000 * 600
            }
            return longWindow
        } ?: false
    }

    private fun dispatchPlaybackEvent(
        playbackState: PlayerEvent.State,
        data: Bundle?,
    ) {
        // Same as dispatchEvent with the type fixed to PLAYBACK. Every listener gets the same
        // event instance, tagged with the current source type.
        val event = PlayerEvent(this, PlayerEvent.Type.PLAYBACK, playbackState, sourceConfig.type, data)
        for (listener in eventListeners) {
            listener.playerEventReceived(event)
        }
    }

    private fun dispatchEvent(
        eventType: PlayerEvent.Type,
        playbackState: PlayerEvent.State,
        data: Bundle?,
    ) {
        val event = PlayerEvent(this, eventType, playbackState, sourceConfig.type, data)
        for (listener in eventListeners) {
            listener.playerEventReceived(event)
        }
    }

    /**
     * Notifies attached listeners [PlayerListener.onPlayerAttached] of a new player.
     */
    private fun notifyPlayerCreated(player: SimpleExoPlayer) {
        for (listener in playbackListeners) {
            listener.onPlayerAttached(player)
        }
    }

    /**
     * Runs even when there was no player, so listeners can get a detach without a matching attach.
     */
    private fun notifyPlayerReleased() {
        for (listener in playbackListeners) {
            listener.onPlayerDetached()
        }
    }

    /**
     * A source that is not seekable is stopped instead of paused, which clears the bearer and
     * resets the service config.
     */
    fun pausePlayback() {
        Logger.d(this, "pause")
        if (sourceConfig.isSeekable()) {
            player?.setPlayWhenReady(false)
        } else {
            Logger.d(this, "content is not seekable or window is not large enough, stop instead.")
            stopPlayback()
        }
    }

    fun removeEventListener(listener: StateListener) {
        eventListeners.remove(listener)
    }

    /**
     * The ExoPlayer instance is kept but idle. The service config returns to the default, while
     * sourceConfig keeps its value.
     */
    fun stopPlayback() {
        Logger.d(this, "stop")
        player?.stop()
        bearer = null
        serviceConfig = DefaultMediaService()
    }

    /**
     * Example: at volume 0.8, mute saves 0.8 and sets 0, and unmute restores 0.8 and resets the
     * saved value to -1. Unmuting with nothing saved does nothing.
     */
    fun setMuted(muted: Boolean) {
        Logger.d(this, "setMute $muted")
        if (muted) {
            // The current volume is remembered before muting. With no player it stays at -1, and
            // the volume is left alone.
            // A second mute keeps the volume that the first one saved.
            if (savedVolume < 0) savedVolume = player?.getVolume() ?: -1f
            if (savedVolume >= 0) {
                player?.setVolume(0f)
            }
        } else {
            if (savedVolume >= 0) {
                player?.setVolume(savedVolume)
                savedVolume = -1f
            }
        }
    }

    /**
     * Transport controls, both begin playback from the paused state and resume a stopped item of content.
     */
    fun startPlayback() {
        Logger.d(this, "play")
        // ENDED or IDLE means the player cannot simply resume, so the stored bearer is loaded
        // again. A null player matches neither state and gets only the setPlayWhenReady call
        // below, which does nothing.
        if (player?.getPlaybackState() == ExoPlayer.STATE_ENDED || player?.getPlaybackState() == ExoPlayer.STATE_IDLE) {
            // A null bearer, left by stop or an error, matches neither branch and nothing happens.
            when (val bearer = bearer) {
                is HttpBearer -> {
                    // For HTTP, a missing context means no reload; when offline only a connection
                    // error goes out.
                    getContext()?.let { context ->
                        if (!ConnectivityUtils.isConnected(context)) {
                            showConnectivityError(context)
                        } else {
                            // The load's resetState clears pendingStartPosition, but the value
                            // passed here, if positive, is stored again, so the saved seek
                            // survives the reload.
                            loadHttpSource(
                                bearer,
                                sourceConfig,
                                serviceConfig,
                                pendingStartPosition,
                                true,
                            )
                        }
                    }
                }
                is UriBearer -> loadUriSource(getContext(), bearer, sourceConfig, serviceConfig, pendingStartPosition, true)
            }
        } else {
            player?.setPlayWhenReady(true)
        }
    }

    /**
     * -1 when there is no player; bufferProgress treats that the same as an unknown duration.
     */
    val bufferedPosition: Long get() = player?.getBufferedPosition() ?: -1L

    val duration: Long get() = player?.getDuration() ?: -1

    override fun getVolume(): Float = player?.getVolume() ?: 0f

    /**
     * STOPPED when there is no player, otherwise the same mapping that state-change events use.
     */
    val playerState: PlayerEvent.State
        get() =
            player?.let { mapPlaybackState(it.getPlayWhenReady(), it.getPlaybackState()) }
                ?: PlayerEvent.State.STOPPED

    val windowStartTimeMs: Long
        get() {
            val player = player
            // -1 is returned when there is no player, or when its timeline is empty.
            return if (player == null || player.getCurrentTimeline().isEmpty()) {
                -1
            } else {
                val window = Timeline.Window()
                player.getCurrentTimeline().getWindow(player.getCurrentWindowIndex(), window)
                window.windowStartTimeMs
            }
        }

    override fun seekTo(positionMs: Long) {
        Logger.d(this, "seekTo $positionMs")
        player?.seekTo(positionMs)
    }

    /**
     * Returns the current period index, or 0 when there is no player.
     */
    val currentPlayerIndex: Int
        get() {
            return player?.getCurrentPeriodIndex() ?: 0
        }

    val currentPosition: Long
        get() = player?.getCurrentPosition() ?: 0

    /**
     * Null rather than 0 when there is no player, unlike currentPlayerIndex.
     */
    val currentWindowIndex: Int?
        get() {
            return player?.getCurrentWindowIndex()
        }

    private fun getContext(): Context? =
        AdEvents.context

    /**
     * Order matters: the pending seek is cleared before the new player exists, and callers store
     * their start position only after this returns.
     */
    private fun resetState() {
        pendingStartPosition = -1L
        detachPlayer()
        initializePlayer()
    }

    override fun onMetadata(metadata: Metadata) {
        Logger.d(this, "onMetadata : $metadata")
        // Text information frames are only logged, and ICY entries are forwarded as metadata events.
        // Any other entry type is ignored.
        repeat(metadata.length()) { index ->
            val entry = metadata.get(index)
            when (entry) {
                is TextInformationFrame -> {
                    Logger.v(this, "id : ${entry.id}, value : ${entry.value}")
                }
                is IcyInfo -> {
                    onIcyMetadata(entry)
                }
            }
        }
    }

    /**
     * 1.0 when there is no player.
     */
    override val playbackSpeed: Float
        get() =
            player
                ?.getPlaybackParameters()
                ?.speed ?: 1.0f

    /**
     * Example: -0.5 or 0 becomes 0.1, while 1.5 is passed through unchanged.
     */
    fun setPlaybackSpeed(playbackSpeed: Float) {
        Logger.d(this, "setPlaybackSpeed : $playbackSpeed")
        var speed = playbackSpeed
        if (speed <= 0) {
            Logger.w(this, "speed $speed, is too low for exoplayer, increasing to 0.1}")
            speed = 0.1f
        }
        val current = player?.getPlaybackParameters()
        // Only the speed changes. The current pitch is carried over when a player exists.
        val params = if (current == null) PlaybackParameters(speed) else PlaybackParameters(speed, current.pitch)
        player?.setPlaybackParameters(params)
    }

    /**
     * The raw ICY bytes are decoded with Kotlin's String(ByteArray), which uses UTF-8. Title and
     * URL may be null in the bundle, and listeners read the type under the exact key written here.
     */
    private fun onIcyMetadata(icyInfo: IcyInfo) {
        Logger.d(this, String.format("onIcyMetaData: %s", icyInfo.toString()))
        val data = Bundle()
        data.putString("metadata", String(icyInfo.rawMetadata))
        data.putString("metadata_title", icyInfo.title)
        data.putString("metadata_url", icyInfo.url)
        data.putInt("metatdata_type", PlayerEvent.MetadataType.PLAIN_TEXT.ordinal)
        dispatchEvent(PlayerEvent.Type.METADATA, PlayerEvent.State.UNKNOWN, data)
    }

    /**
     * Steps in order: update the window state for IP sources, check connectivity when idle,
     * dispatch the mapped PLAYBACK event, dispatch COMPLETE on end, then apply any pending seek.
     */
    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int,
    ) {
        Logger.d(this, "onPlayerStateChanged ($playWhenReady, $playbackState)")

        // Update playback config.
        // File or HLS source.
        if (sourceConfig.type == SourceType.IP) {
            // DVR or live.
            val windowActive = isDynamicWindow() && isSeekable()
            // True only for a dynamic window that is seekable and longer than ten minutes;
            // otherwise the source is marked inactive.
            sourceConfig.setWindowActive(windowActive)
            // Store current config.
            sourceConfig.setWindowActive(windowActive)
        }

        // Error handling when switching network.
        if (playbackState == ExoPlayer.STATE_IDLE) {
            // Only HTTP bearers are checked. Going idle while offline reports CONNECTION_ERROR and
            // clears the bearer.
            getContext()?.let { context ->
                if (bearer is HttpBearer) {
                    if (!ConnectivityUtils.isConnected(context)) {
                        handleError(context, ErrorCode.CONNECTION_ERROR)
                    }
                }
            }
        }

        // Transform state and dispatch event.
        dispatchPlaybackEvent(mapPlaybackState(playWhenReady, playbackState), null)

        // Dispatch completed.
        if (isPlaybackEnded(playWhenReady, playbackState)) {
            // Sent after the PLAYBACK event, so for (true, ENDED) listeners first see STOPPED and
            // then COMPLETE.
            dispatchEvent(PlayerEvent.Type.COMPLETE, PlayerEvent.State.UNKNOWN, null)
        }
        // Callback for new playback position.
        val newPlaybackPosition = pendingStartPosition
        // The seek waits for READY so it lands on prepared media. Resetting to -1 keeps the READY
        // that follows the seek from seeking again.
        if (playbackState == ExoPlayer.STATE_READY && newPlaybackPosition > 0) {
            seekTo(newPlaybackPosition)
            pendingStartPosition = -1L
        }
    }

    /**
     * Any other error code dispatches nothing, but the bearer is cleared for every code.
     */
    private fun handleError(
        context: Context,
        errorCode: ErrorCode,
    ) {
        when (errorCode) {
            ErrorCode.CONNECTION_ERROR -> showConnectivityError(context)
            ErrorCode.PLAYBACK_ERROR -> showPlaybackError(context)
            else -> {}
        }
        bearer = null
    }

    /**
     * The current connectivity decides between CONNECTION_ERROR and PLAYBACK_ERROR. With no
     * context nothing is reported and the bearer is kept.
     */
    override fun onPlayerError(error: ExoPlaybackException) {
        Logger.e(this, "onPlayerError() ${error.message}")
        getContext()?.let { context ->
            if (ConnectivityUtils.isConnected(context)) {
                handleError(context, ErrorCode.PLAYBACK_ERROR)
            } else {
                handleError(context, ErrorCode.CONNECTION_ERROR)
            }
        }
    }

    /**
     * Creates a file source using the default file data source.
     */
    private fun createFileDataSourceFactory(uri: Uri): DataSource.Factory? {
        // Opening and closing the file once checks that it is readable before playback. The
        // returned factory hands out that same FileDataSource instance on every call.
        val dataSpec = DataSpec(uri)
        val fileDataSource = FileDataSource()
        try {
            fileDataSource.open(dataSpec)
            fileDataSource.close()
        } catch (ex: FileDataSource.FileDataSourceException) {
            Logger.e(this, ex, "Error creating file datasource")
            return null
        }
        return DataSource.Factory { fileDataSource }
    }

    /**
     * Forwards exoplayer audio session ID on to our listeners.
     */
    override fun onAudioSessionIdChanged(
        eventTime: AnalyticsListener.EventTime,
        audioSessionId: Int,
    ) {
        // Listeners read the new id from the bundle under "audio_session_id".
        val data = Bundle()
        data.putInt("audio_session_id", audioSessionId)
        dispatchEvent(PlayerEvent.Type.NEW_AUDIO_SESSION_ID, PlayerEvent.State.UNKNOWN, data)
    }

    companion object {
        /**
         * One client is shared by every wrapper instance; each HTTP load derives its HTTP/1.1
         * client from it.
         */
        private val httpClient = OkHttpClient()
    }
}
