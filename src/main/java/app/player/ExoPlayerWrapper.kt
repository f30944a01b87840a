package app.player

import a8.f_2
import android.content.Context
import android.net.Uri
import android.os.Bundle
import bearer.BearerUtils
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import connectivity.ConnectivityUtils
import e8.c_2
import f8.m_2
import h7.d1_2
import h7.g1_2
import h7.j_2
import h7.q1_2
import h7.s0_2
import h7.t1_2
import i9.l_2
import j8.g0_2
import j8.o0_2
import j8.w_2
import logging.Logger
import playback.Bearer
import playback.ErrorCode
import playback.HttpBearer
import playback.MediaService
import playback.MediaSource
import playback.PlayerEvent
import playback.SourceType
import playback.StateListener
import playback.UriBearer
import service.DefaultMediaService
import uz.y_2
import uz.z_2

class ExoPlayerWrapper(
    private var retryEnabled: Boolean = true,
    private var retryDelayMs: Long = 1000,
    private var retryCount: Int = 3,
    private var isLive: Boolean = true,
    private var userAgent: String? = System.getProperty("http.agent"),
    private var headers: Map<String, String> = HashMap(),
) : g1_2.a_2,
    f_2,
    i7.c_2 {
    interface PlayerListener {
        fun onPlayerAttached(player: q1_2)

        fun onPlayerDetached()
    }

    /**
     * -1 means no seek is pending. Only positive start positions are ever stored.
     */
    private var pendingStartPosition: Long = -1L
    var bearer: Bearer? = null
        private set
    private var sourceConfig: MediaSource = DefaultMediaService.DefaultMediaSource()
    private var serviceConfig: MediaService = DefaultMediaService()
    private var player: q1_2? = null
    private val eventListeners = ArrayList<StateListener>()
    private val playbackListeners = ArrayList<PlayerListener>()
    /**
     * -1 means no volume has been saved by setMuted.
     */
    private var savedVolume = -1.0f
    private val retryPolicy = RetryPolicy(retryCount, retryDelayMs)

    private fun showConnectivityError(context: Context) {
        val message = context.getString(R.string.connectivity_error)
        showError(message, ErrorCode.CONNECTION_ERROR)
    }

    private fun showPlaybackError(context: Context) {
        val message = context.getString(R.string.playback_error)
        showError(message, ErrorCode.PLAYBACK_ERROR)
    }

    private fun showError(errorMessage: String, errorCode: ErrorCode) {
        Logger.e(this, "Exception: $errorMessage")
        val data = Bundle()
        data.putString("error_message", errorMessage)
        data.putInt("error_code", errorCode.value)
        dispatchEvent(PlayerEvent.Type.ERROR, PlayerEvent.State.UNKNOWN, data)
    }

    fun addPlaybackListener(playerListener: PlayerListener) {
        // Duplicates are ignored, so each listener is notified once per event.
        if (playbackListeners.contains(playerListener)) {
            return
        }
        playbackListeners.add(playerListener)
    }

    private fun createIpsDataSourceFactory(
        context: Context,
        uri: Uri,
    ): l_2.a_2 {
        val ipsDataSpec = i9.o_2(uri)
        val ipsDataSource = IpsDataSource(context, ipsDataSpec)
        return l_2.a_2 { ipsDataSource }
    }

    /**
     * The value 4 matches the state that mapPlaybackState logs as ENDED.
     */
    private fun isPlaybackEnded(
        playWhenReady: Boolean,
        playbackState: Int,
    ): Boolean = playWhenReady && playbackState == 4

    /**
     * Initializes ExoPlayer from the context provider.
     */
    fun initializePlayer() {
        // Retrieve the current context.
        val context =
            AppContextHolder.contextProvider
                .provide()
                .get() as Context? ?: return

        // Setup ExoPlayer
        val trackSelectionFactory = f9.a_2.d_2()
        val trackSelector = f9.f_2(context, trackSelectionFactory)
        val renderers = h7.l_2(context)
        renderers.i(1)
        val playerBuilder = q1_2.b_2(context, renderers)

        val builder =
            playerBuilder
                .B(trackSelector)
                .y(j_2())
                .u()

        // Save player instance.
        player = builder
        builder.c1(
            j7.d_2
                .b_2()
                .c(1)
                .b(2)
                .a(),
            true,
        )

        builder.J0(this)
        builder.D(this)
        builder.H0(this)
        notifyPlayerCreated(builder)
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
        Logger.d(this, "init $uriBearer")
        Logger.v(this, "play when ready : $playWhenReady")

        // Init new playback.
        resetState()

        // Save pending seek position.
        if (startPosition > 0) {
            // This must come after resetState(), because resetState() sets pendingStartPosition
            // back to -1 and would wipe the value.
            this.pendingStartPosition = startPosition
        }

        // Set up configuration.
        this.bearer = uriBearer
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
                    BearerUtils.isFileSource(uriBearer) -> {
                        // Enable file playback.
                        createFileDataSourceFactory(uri)
                    }
                    // IPS playback needs a context. Without one, this falls to the null factory
                    // and a playback error.
                    BearerUtils.isIpsSource(uriBearer) && context != null -> {
                        // Enable ips playback.
                        createIpsDataSourceFactory(context, uri)
                    }
                    else -> {
                        null
                    }
                }
            // handleError also clears bearer, so this failed source is not retried by
            // startPlayback().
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
            var mediaSourceFactory: o0_2.b_2 =
                o0_2.b_2(
                    dataSourceFactory,
                    LoadErrorPolicy(),
                )
            // Enable retry.
            if (isRetryEnabled) {
                mediaSourceFactory = mediaSourceFactory.c(retryPolicy)
            }
            // Create a content uri.
            val contentUri = uriBearer.uri
            // The media source is only loaded when the URI is present. The null case is handled
            // below as a playback error.
            if (contentUri != null) {
                val mediaSource: o0_2 =
                    mediaSourceFactory.e(s0_2.b(contentUri))

                // Load content.
                player?.y(playWhenReady)
                player?.d1(mediaSource)
                player?.U0()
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
        Logger.d(this, "init $httpBearer")
        Logger.v(this, "play when ready : $playWhenReady")

        val context = getContext()
        // The offline check runs before resetState(), so the current player is left untouched.
        // Listeners get STOPPED before the connectivity error. If there is no context, the check
        // is skipped.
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
                    .B()
                    .H(ow.m_2.m(z_2.HTTP_1_1))
                    .b()
            // Each load builds a client from the companion httpClient, which all instances share,
            // with the protocol list limited to HTTP_1_1.
            val dataSourceFactory = HttpDataSourceFactory(okHttpClient, userAgent, headers)
            val mediaSourceFactory: g0_2 =
                // Live Streams (HLS / DASH) and static streams (MP3 / AAC+) have different factories.
                when {
                    BearerUtils.isHlsSource(httpBearer) -> {
                        Logger.d(this, "Source is HLS")
                        val hlsSourceFactory = HlsMediaSource.Factory(dataSourceFactory)
                        if (isRetryEnabled) {
                            hlsSourceFactory.c(retryPolicy)
                        } else {
                            hlsSourceFactory
                        }
                    }
                    BearerUtils.isDashSource(httpBearer) -> {
                        Logger.d(this, "Source is DASH")
                        val dashSourceFactory = DashMediaSource.Factory(dataSourceFactory)
                        if (isRetryEnabled) {
                            dashSourceFactory.c(retryPolicy)
                        } else {
                            dashSourceFactory
                        }
                    }
                    else -> {
                        Logger.d(this, "Source is Other (AAC+, MP3)")
                        val extractorsFactory = LoadErrorPolicy()
                        val progressiveMediaSourceFactory =
                            o0_2.b_2(
                                dataSourceFactory,
                                extractorsFactory,
                            )
                        if (isRetryEnabled) {
                            progressiveMediaSourceFactory.c(retryPolicy)
                        } else {
                            progressiveMediaSourceFactory
                        }
                    }
                }

            // Create a content uri.
            val mediaUrl = httpBearer.mediaUrl
            mediaUrl?.let {
                val mediaSource: w_2 =
                    mediaSourceFactory.e(s0_2.b(Uri.parse(it)))

                // Load content.
                player?.y(playWhenReady)
                player?.d1(mediaSource)
                player?.U0()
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

    fun release() {
        // The listener lists are cleared before detachPlayer(), so on release no PlayerListener
        // receives onPlayerDetached.
        eventListeners.clear()
        playbackListeners.clear()
        detachPlayer()
        bearer = null
    }

    /**
     * Stops playback and detaches all observers.
     */
    fun detachPlayer() {
        // The player field is not cleared here. resetState replaces it through initializePlayer().
        player?.t(this)
        player?.Y0(this)
        player?.X0()
        notifyPlayerReleased()
    }

    fun addEventListener(listener: StateListener) {
        // Duplicates are ignored. The list is iterated directly during dispatch, so listeners must
        // not add or remove listeners from inside playerEventReceived.
        if (eventListeners.contains(listener)) {
            return
        }
        eventListeners.add(listener)
    }

    val isLiveSource: Boolean
        get() = isLive

    val isRetryEnabled: Boolean get() = retryEnabled

    private fun mapPlaybackState(
        playWhenReady: Boolean,
        state: Int,
    ): PlayerEvent.State =
        when {
            playWhenReady && state == 3 -> {
                Logger.d(this, "PLAYING")
                PlayerEvent.State.PLAYING
            }
            playWhenReady -> {
                when (state) {
                    1 -> {
                        Logger.d(this, "IDLE")
                        PlayerEvent.State.STOPPED
                    }
                    2 -> {
                        Logger.d(this, "BUFFERING")
                        PlayerEvent.State.BUFFERING
                    }
                    4 -> {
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
        private val length: Int,
        private val offset: Long,
    ) : i9.w_2() {
        /**
         * The argument is ignored, and the configured retryCount is always returned. The same
         * instance is shared by every media source factory this wrapper creates.
         */
        override fun b(loadErrorHandlingPolicy: Int): Int = length
    }

    @Suppress("TooGenericExceptionCaught")
    private fun isDynamicWindow(): Boolean {
        var isWindowActive = false
        // If the exception is thrown, the result stays false. Callers treat that as a non-dynamic
        // window.
        try {
            player?.let { isWindowActive = it.Z() }
        } catch (ex: IndexOutOfBoundsException) {
            Logger.w(this, ex, "Error when determining if window is dynamic")
        }
        return isWindowActive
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
        var isSeekable = false
        // This try block also covers the timeline lookup in isLongWindow. That lookup has no
        // handler of its own, so on IndexOutOfBoundsException the result stays false.
        try {
            player?.let { player ->
                isSeekable = (player.q() && isLongWindow())
            }
        } catch (ex: IndexOutOfBoundsException) {
            Logger.w(this, ex, "Error when determining if window is seekable")
        }
        return isSeekable
    }

    private fun isLongWindow(): Boolean {
        // With an inline let, this return exits isLongWindow itself. The ?: false only applies
        // when player is null.
        return player?.let { player ->
            var window = false
            if (isDynamicWindow() && player.q()) {
                val windowM = t1_2.c_2()
                player.O().n(player.w(), windowM)
                // 1000 * 600 = 600,000. Read as milliseconds, that is the ten-minute threshold
                // described on isSeekable.
                window = windowM.c() > 1000 * 600
            }
            return window
        } ?: false
    }

    private fun dispatchPlaybackEvent(
        playbackState: PlayerEvent.State,
        data: Bundle?,
    ) {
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
    private fun notifyPlayerCreated(player: q1_2) {
        for (listener in playbackListeners) {
            listener.onPlayerAttached(player)
        }
    }

    private fun notifyPlayerReleased() {
        for (listener in playbackListeners) {
            listener.onPlayerDetached()
        }
    }

    fun pausePlayback() {
        Logger.d(this, "pause")
        // This uses the source config's flag, not the private isSeekable(). Content that cannot be
        // paused is stopped instead.
        if (sourceConfig.isSeekable()) {
            player?.y(false)
        } else {
            Logger.d(this, "content is not seekable or window is not large enough, stop instead.")
            stopPlayback()
        }
    }

    fun removeEventListener(listener: StateListener) {
        eventListeners.remove(listener)
    }

    fun stopPlayback() {
        Logger.d(this, "stop")
        player?.b0()
        // Clearing bearer here means startPlayback() cannot rebuild this source afterwards.
        bearer = null
        serviceConfig = DefaultMediaService()
    }

    fun setMuted(muted: Boolean) {
        Logger.d(this, "setMute $muted")
        if (muted) {
            // The current volume is remembered before muting. With no player it stays at -1, and
            // the volume is left alone.
            savedVolume = player?.Q0() ?: -1f
            if (savedVolume >= 0) {
                player?.l1(0f)
            }
        } else {
            // Unmuting only restores a volume that muting actually saved.
            if (savedVolume >= 0) {
                player?.l1(savedVolume)
            }
        }
    }

    /**
     * Transport controls, both begin playback from the paused state and resume a stopped item of content.
     */
    fun startPlayback() {
        Logger.d(this, "play")
        // States 4 and 1 are what mapPlaybackState logs as ENDED and IDLE. From those states the
        // source is rebuilt from the saved bearer and the pending start position. In any other
        // state playback just resumes.
        if (player?.getPlaybackState() == 4 || player?.getPlaybackState() == 1) {
            // The property is copied into a local so that smart casts work on a mutable field. If
            // stopPlayback or handleError has set bearer to null, no branch matches and nothing is
            // reloaded.
            when (val bearer = bearer) {
                is HttpBearer -> {
                    getContext()?.let { context ->
                        if (!ConnectivityUtils.isConnected(context)) {
                            showConnectivityError(context)
                        } else {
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
            player?.y(true)
        }
    }

    /**
     * The fallbacks differ. bufferedPosition and duration give -1 without a player, while volume
     * and currentPosition give 0.
     */
    val bufferedPosition: Long get() = player?.V() ?: -1L

    val duration: Long get() = player?.getDuration() ?: -1

    val volume: Float get() = player?.Q0() ?: 0f

    val playerState: PlayerEvent.State
        get() =
            player?.let { mapPlaybackState(it.l(), it.getPlaybackState()) }
                ?: PlayerEvent.State.STOPPED

    val windowStartTimeMs: Long
        get() {
            val player = player
            // -1 is returned when there is no player, or when O().q() holds.
            return if (player == null || player.O().q()) {
                -1
            } else {
                val window = t1_2.c_2()
                player.O().n(player.w(), window)
                window.f
            }
        }

    fun seekTo(milis: Long) {
        Logger.d(this, "seekTo $milis")
        player?.a0(milis)
    }

    val currentPlayerIndex: Int
        get() {
            return player?.d() ?: 0
        }

    val currentPosition: Long
        get() = player?.i() ?: 0

    val currentWindowIndex: Int?
        get() {
            return player?.O0()
        }

    private fun getContext(): Context? =
        AppContextHolder.contextProvider
            .provide()
            .get() as Context?

    private fun resetState() {
        // The order matters. Any pending seek is dropped first. Then the old player is detached
        // and its listeners get onPlayerDetached. Only then is a new player built, and
        // onPlayerAttached is sent.
        pendingStartPosition = -1L
        detachPlayer()
        initializePlayer()
    }

    override fun M0(metadata: a8.a_2) {
        Logger.d(this, "onMetadata : $metadata")
        // Entries of type m_2 are only logged, and c_2 entries are forwarded as metadata events.
        // Any other entry type is ignored.
        repeat(metadata.d()) { index ->
            val entry = metadata.c(index)
            when (entry) {
                is m_2 -> {
                    Logger.v(this, "id : ${entry.i}, value : ${entry.r}")
                }
                is c_2 -> {
                    onIcyMetadata(entry)
                }
            }
        }
    }

    val playbackSpeed: Float
        get() =
            player
                ?.e()
                ?.a ?: 1.0f

    fun setPlaybackSpeed(playbackSpeed: Float) {
        Logger.d(this, "setPlaybackSpeed : $playbackSpeed")
        var speed = playbackSpeed
        // Zero and negative speeds are raised to 0.1.
        if (speed <= 0) {
            Logger.w(this, "speed $speed, is too low for exoplayer, increasing to 0.1}")
            speed = 0.1f
        }
        val current = player?.e()
        // Only the speed changes. The current b value is carried over when a player exists.
        val params = if (current == null) d1_2(speed) else d1_2(speed, current.b)
        player?.g1(params)
    }

    private fun onIcyMetadata(icyInfo: c_2) {
        Logger.d(this, String.format("onIcyMetaData: %s", icyInfo.toString()))
        val data = Bundle()
        data.putString("metadata", String(icyInfo.i))
        data.putString("metadata_title", icyInfo.q)
        data.putString("metadata_url", icyInfo.r)
        // Receivers must read this exact key string.
        data.putInt("metatdata_type", PlayerEvent.MetadataType.PLAIN_TEXT.ordinal)
        dispatchEvent(PlayerEvent.Type.METADATA, PlayerEvent.State.UNKNOWN, data)
    }

    override fun j0(
        playWhenReady: Boolean,
        playbackState: Int,
    ) {
        Logger.d(this, "onPlayerStateChanged ($playWhenReady, $playbackState)")

        // Update playback config.
        // File or HLS source.
        if (sourceConfig.type == SourceType.IP) {
            // DVR or live.
            val windowActive = isDynamicWindow() && isSeekable()
            sourceConfig.setWindowActive(windowActive)
            // Store current config.
            sourceConfig.setWindowActive(windowActive)
        }

        // Error handling when switching network.
        if (playbackState == 1) {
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
            dispatchEvent(PlayerEvent.Type.COMPLETE, PlayerEvent.State.UNKNOWN, null)
        }
        // Callback for new playback position.
        val newPlaybackPosition = pendingStartPosition
        // The start position is applied only once state 3 is reached, which mapPlaybackState
        // treats as ready. It is reset to -1 straight after, so later returns to state 3, such as
        // after buffering, don't seek back again.
        if (playbackState == 3 && newPlaybackPosition > 0) {
            seekTo(newPlaybackPosition)
            pendingStartPosition = -1L
        }
    }

    private fun handleError(
        context: Context,
        errorCode: ErrorCode,
    ) {
        when (errorCode) {
            ErrorCode.CONNECTION_ERROR -> showConnectivityError(context)
            ErrorCode.PLAYBACK_ERROR -> showPlaybackError(context)
            else -> {}
        }
        // Every code clears bearer, including codes that show nothing. A later startPlayback()
        // from state 1 or 4 then reloads nothing.
        bearer = null
    }

    /**
     * The error is classified by current connectivity, not by the error itself. If there is no
     * context, nothing is reported and bearer is kept.
     */
    override fun r(error: h7.m_2) {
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
    private fun createFileDataSourceFactory(uri: Uri): l_2.a_2? {
        val dataSpec = i9.o_2(uri)
        val fileDataSource = i9.y_2()
        try {
            fileDataSource.b(dataSpec)
        } catch (ex: i9.y_2.b_2) {
            Logger.e(this, ex, "Error creating file datasource")
            return null
        }
        return l_2.a_2 { fileDataSource }
    }

    /**
     * Forwards exoplayer audio session ID on to our listeners.
     */
    override fun p(
        eventTime: i7.c_2.a_2,
        audioSessionId: Int,
    ) {
        val data = Bundle()
        data.putInt("audio_session_id", audioSessionId)
        dispatchEvent(PlayerEvent.Type.NEW_AUDIO_SESSION_ID, PlayerEvent.State.UNKNOWN, data)
    }

    companion object {
        private val httpClient = y_2()
    }
}
