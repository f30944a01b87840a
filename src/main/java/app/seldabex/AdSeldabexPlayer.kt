/*
 * Bridges a host BasePlayer to an ad SDK's AdPlayer interface. The SDK side drives it through
 * setSource, play, pause and state queries, which become calls on config.player, while it listens
 * to that player's events and turns them back into AdPlayer listener callbacks. Playback begins
 * with startPlayback, which parks a PendingPlayRequest and has the companion ad manager open the
 * bearer URL; setSource then appends query parameters and plays the parked request. Metadata
 * carrying encoded ad data is decoded into a bundle and re-sent to host StateListeners. Two
 * listener lists are kept: AdPlayer listeners for SDK callbacks and StateListeners for host
 * events.
 */
package app.seldabex

import ad.player.AdPlayer
import ad.player.AdPlayer.PlayerListener as AdPlayerListener
import ad.player.AdPlayer.MetadataItem
import ad.player.AdPlayer.PlayerState
import ad.sdk.AdswizzSDK
import ad.sdk.SdkSettings
import ads.streaming.AdManagerStreamingSettings
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import vallano.CompanionAdManager
import urls.UriParams
import java.nio.charset.Charset
import java.util.concurrent.CopyOnWriteArrayList
import logging.Logger
import media.SourceTypes
import playback.MediaService
import playback.MediaSource
import playback.PlayerEvent
import playback.PlayerListener
import playback.StateListener
import admodel.ControlType
import admodel.StatusFlag

class AdSeldabexPlayer(config: AdSeldabexConfig) : AdPlayer,
    StateListener {
    var config: AdSeldabexConfig
    private var source: MediaSource
    /**
     * SDK-side listeners; iterating a copy-on-write list walks a snapshot, so a listener added or
     * removed during a callback does not disturb the loop.
     */
    private val listeners =
        CopyOnWriteArrayList<AdPlayerListener>()
    /**
     * Host listeners that receive events built by dispatchEvent; addPlayerListener keeps entries
     * unique.
     */
    private val playerListeners: MutableList<StateListener>
    /**
     * Fed only by playback events and used to tell a resume from a first start; getState reads the
     * wrapped player instead.
     */
    private var currentState: PlayerState = PlayerState.INITIALIZED
    /**
     * Reused by getStatusFlags, which clears and refills it on each call, so a list returned
     * earlier changes with the next call.
     */
    private val reasons: MutableList<StatusFlag>

    /**
     * Set by startPlayback and consumed by the next setSource.
     */
    private var pendingRequest: PendingPlayRequest? = null
    // The request last played; a new source re-points the underlying player with it.
    private var lastRequest: PendingPlayRequest? = null
    /**
     * Stays null if initSdk fails, and startPlayback then opens nothing.
     */
    private var streamAdManager: CompanionAdManager? = null

    init {
        this.config = config
        // Until startPlayback sets one, dispatched events carry this default source's id.
        this.source = SourceTypes.Default()
        this.playerListeners = ArrayList<StateListener>()
        this.reasons = ArrayList<StatusFlag>()

        // Registers with config.player here, so the wrapped player's events reach
        // playerEventReceived from construction on.
        this.initSdk(config)
    }

    private fun dispatchEvent(
        type: PlayerEvent.Type,
        playbackState: PlayerEvent.State,
        data: Bundle?
    ) {
        // Tagged with this object as sender and the current source id, then delivered
        // synchronously to each host listener in list order.
        val evt = PlayerEvent(
            this, type, playbackState,
            source.id, data
        )
        for (listener in playerListeners) {
            listener.playerEventReceived(evt)
        }
    }

    /**
     * Each call registers this object with config.player again and builds a new
     * CompanionAdManager. Any exception is logged and swallowed, so streamAdManager can stay null.
     */
    private fun initSdk(config: AdSeldabexConfig) {
        try {
            // This registration is how playerEventReceived gets the wrapped player's events.
            config.player?.addStateListener(
                this
            )

            val context = config.container?.context
            // SDK initialisation is skipped when there is no container context, but the ad manager
            // is still built.
            if (context != null)
                AdswizzSDK.initialize(
                context,
                SdkSettings(playerId = config.playerId, installationId = config.installationId))

            // The ad manager gets this object as its player, so it drives playback through
            // setSource, play and the other AdPlayer methods.
            val customSettings = AdManagerStreamingSettings.Builder()
                .setAdPlayerInstance(this)
                .build()
            streamAdManager = CompanionAdManager(customSettings)
        } catch (error: Exception) {
            Logger.error(this, error, "problem initialising AdSeldabex")
        }
    }

    /**
     * Each SDK listener receives the same message through onError.
     */
    private fun notifyError(msg: String) {
            for (listener in listeners) {
                listener.onError(msg)
        }
    }

    /**
     * Gives two outputs: if the title holds the adwData= marker, its comma-separated Base64 pieces
     * are decoded into key/value pairs and sent as a METADATA event to host listeners; in every
     * case the raw title and URL go to SDK listeners as metadata items.
     */
    private fun handleMetadata(title: String, url: String) {

        if (title.contains("adwData="))
        {
            // Removes every occurrence of the marker, not only a prefix; for example "adwData=A,B"
            // leaves "A,B", which splits into pieces A and B.
            val data = title.replace("adwData=", "")
            Logger.debug(this, "AdSeldabex data : $data")
            val eventData = Bundle()
            eventData.putString(
                "metadata_id",
                "ad_companion_metadata_id"
            )
            val pairs = Bundle()

            val dataStrings = data.split(",")

            for (piece: String in dataStrings) {
                Logger.debug(pairs, "Encoded pair : $piece")
                // Each piece must be valid Base64; Base64.decode throws otherwise, and the
                // piece is skipped.
                val decodedStr = try {
                    String(Base64.decode(piece, Base64.DEFAULT), Charset.forName("UTF-8"))
                } catch (e: IllegalArgumentException) {
                    continue
                }
                Logger.debug(pairs,"Decoded pair : $decodedStr")

                when {
                    // A decoded piece containing ctx anywhere is stored whole under ctx after
                    // removing ctx= occurrences, so an inner "=" survives; for example "ctx=a=b"
                    // stores "a=b".
                    decodedStr.contains("ctx") -> pairs.putString("ctx", decodedStr.replace("ctx=", ""))
                    else -> {
                        // Other pieces are kept only when they split into exactly two parts: "k=v"
                        // stores v under k, while "k=v=w" or "k" is dropped.
                        val pair = decodedStr.split("=")
                        if(pair.size==2)
                        {
                            pairs.putString(pair[0], pair[1])
                        }
                    }
                }

            }

            eventData.putBundle("metadata", pairs)
            // The type is stored as the enum's ordinal, so readers map it back by position.
            eventData.putInt(
                "metatdata_type", PlayerEvent.MetadataType.BUNDLE.ordinal
            )

            // Sent with state UNKNOWN because the event carries data, not a playback change.
            this.dispatchEvent(
                PlayerEvent.Type.METADATA, PlayerEvent.State.UNKNOWN,
                eventData
            )
        }

        // Reached whether or not the marker was found; each item is added only when non-empty, so
        // with both empty the listeners get an empty list.
        val items = ArrayList<MetadataItem>()
        if (title.isNotEmpty()) items.add(
            MetadataItem(
                "title",
                title
            )
        )
        if (url.isNotEmpty()) items.add(
            MetadataItem(
                "url",
                url
            )
        )

        for (listener in listeners) listener.onMetadata(items)
    }

    /**
     * play() below also calls this, so preparing the wrapped player is how the SDK's play request
     * resumes output.
     */
    fun prepare() {
        this.config.player?.prepare()
    }

    fun seekTo(position: Long) {
        this.config.player?.seekTo(position)
    }

    override fun isPlaying(): Boolean
        = this.config.player?.isPlaying() ?: false

    override fun isFullscreen(): Boolean
        = false

    fun setMuted(muted: Boolean) {
        this.config.player?.setMute(muted)
    }

    /**
     * Listeners added through addPlayerListener stay on the previous config's player; only this
     * object is registered on the new one.
     */
    fun updateConfig(config: AdSeldabexConfig) {
        this.config = config

        this.initSdk(this.config)
    }

    /** A stream plays one source at a time, so there is nothing to queue or cache. */
    override fun setEnqueueEnabled(enqueueEnabled: Boolean) {
    }

    override fun setCacheEnabled(cacheEnabled: Boolean) {
    }

    override fun isCacheEnabled(): Boolean = false

    /** Ads are part of the stream; skipping one switches the stream, which the ad manager does. */
    override fun skipAd() {
    }

    fun stopPlayback() {
        this.config.player?.stop()
    }

    /**
     * Appends the bundle id (only when extraData is set) and the consent string as query
     * parameters, then plays the pending or last request with a bearer carrying that URL and the
     * request's original MIME type.
     */
    override fun setSource(creativeUrlString: String) {
        Logger.debug(this, "load() $creativeUrlString")

        var finalUrl: String? = null

        val vastUri = Uri.parse(creativeUrlString)
        if (vastUri != null) {
            var withParams: Uri = vastUri

            if (config.extraData != null) {
                withParams = UriParams.appendParam(
                    withParams,
                    "aw_0_req.bundleId", config.extraData
                ) ?: withParams
            }


            // Consent is always appended, as an empty value when no consent string exists.
            val consentString = config.consent?.consentString ?: ""
            finalUrl = UriParams.appendParam(
                withParams,
                "aw_0_req.userConsentV2",
                consentString
            )?.toString()
        }

        // A request parked by startPlayback is played once. A later setSource (the stream manager
        // switching the stream, as on a skip) re-points the underlying player at the new URL with
        // the request last played. If appendParam returned
        // null, the bearer gets a null URL.
        (pendingRequest ?: lastRequest)?.let {
            // Source, service and start position come from the stored request; only the bearer is
            // replaced.
            this.config.player?.play(AdSeldabexBearer(finalUrl, it.bearer.mimeType), it.source, it.service, it.startPosition)
            lastRequest = it
            pendingRequest = null
        }
    } //setSource


    /**
     * Stops the wrapped player only; stored requests and listeners are kept.
     */
    override fun reset() {
        this.stopPlayback()
    }

    /**
     * Read from the wrapped player's reported state rather than currentState; with no player the
     * result is UNKNOWN, and STOPPED is reported as FINISHED.
     */
    override fun getState(): PlayerState {
            when(this.config.player?.playbackState) {
                null -> return PlayerState.UNKNOWN
                PlayerEvent.State.UNKNOWN -> return PlayerState.UNKNOWN
                PlayerEvent.State.STOPPED -> return PlayerState.FINISHED
                PlayerEvent.State.PAUSED -> return PlayerState.PAUSED
                PlayerEvent.State.BUFFERING -> return PlayerState.BUFFERING
                PlayerEvent.State.PLAYING -> return PlayerState.PLAYING
                else -> {throw NoWhenBranchMatchedException()}
            }
        }

    override fun play() {
        // The stream manager's call after setSource: the underlying player plays its source.
        this.prepare()
    }

    override fun pause() {
        this.config.player?.pause()
    }

    override fun getVersion(): String
        = "1.0"

    //region AdPlayerInstance
    override fun getControls(): MutableList<ControlType> {
            // A new list on each call, so callers may change it freely.
            return mutableListOf(
                ControlType.MUTE, ControlType.AUTOPLAY,
                ControlType.MAUTOPLAY
            )
    }

    override fun getName(): String {
        // The wrapped player's simple class name, or empty when there is none.
        return this.config.player?.let { it.javaClass.simpleName } ?: ""
    }

    /**
     * MUTED is added only at exactly zero volume; background takes precedence over foreground, and
     * neither is added when the container is null or reports neither.
     */
    override fun getStatusFlags(): MutableList<StatusFlag> {
            this.reasons.clear()

            if (this.config.player?.getVolume() == 0F) this.reasons.add(StatusFlag.MUTED)

            if (this.config.container?.isInBackground() == true) {
                this.reasons.add(StatusFlag.BACKGROUND)
            } else if (this.config.container?.isInForeground() == true) {
                this.reasons.add(StatusFlag.FOREGROUND)
            }
            return this.reasons
    }

    /**
     * The wrapped player gets the listener on every call, while the local list, which receives
     * decoded metadata events, skips one already present.
     */
    fun addPlayerListener(listener: StateListener) {
        this.config.player?.addStateListener(
            listener
        )
        if (this.playerListeners.contains(listener)) {
            return
        }

        playerListeners.add(listener)
    }

    fun removePlayerListener(listener: StateListener) {
        this.config.player?.removeStateListener(listener)
        playerListeners.remove(listener)
    }
    //endregion

    //region AdSdk Callbacks
    override fun playerEventReceived(evt: PlayerEvent) {

        // Turns the wrapped player's events into SDK callbacks and keeps currentState in step.
        when(evt.type) {
            PlayerEvent.Type.PLAYBACK -> {
                when(evt.state) {
                    PlayerEvent.State.PLAYING->{
                        // PLAYING right after PAUSED is a resume; after any other state it is a
                        // start, so PAUSED then BUFFERING then PLAYING reports onStart.
                        val wasPaused: Boolean = this.currentState == PlayerState.PAUSED
                        this.currentState = PlayerState.PLAYING
                        for (listener in listeners) {
                            if (wasPaused) listener.onResume() else listener.onStart()
                        }
                    }
                    PlayerEvent.State.PAUSED -> {
                        this.currentState = PlayerState.PAUSED
                        for (listener in listeners) listener.onPause()
                    }
                    PlayerEvent.State.STOPPED -> {
                        // STOPPED resets to INITIALIZED without notifying anyone; completion is
                        // reported only on COMPLETE events.
                        this.currentState = PlayerState.INITIALIZED
                    }
                    PlayerEvent.State.BUFFERING -> {
                        this.currentState = PlayerState.BUFFERING
                        for (listener in listeners) listener.onBuffering()
                    }
                    PlayerEvent.State.UNKNOWN ->
                        this.currentState = PlayerState.UNKNOWN
                    else -> {}
                } //when
            }
            PlayerEvent.Type.ERROR -> {
                // A missing message is sent as an empty string.
                this.notifyError(evt.data?.getString("error_message") ?: "")
            }
            PlayerEvent.Type.COMPLETE -> {
                this.currentState = PlayerState.FINISHED
                for (listener in listeners) listener.onComplete()
            }
            PlayerEvent.Type.METADATA -> {
                // Handed to handleMetadata, which may send a new METADATA event to host listeners.
                val metaTitle = evt.data?.getString("metadata_title") ?: ""
                this.handleMetadata(metaTitle, evt.data?.getString("metadata_url") ?: "")
            }
            else -> {}
        } //when

    }
    //endregion

    val playbackSpeed: Float
        get() = this.config.player?.playbackSpeed ?: 1.0F

    /**
     * -1 marks an unknown value when there is no wrapped player.
     */
    val startTimeMs: Long
        get() = this.config.player?.startTimeMs ?: -1L
    val positionMs: Long
        get() = this.config.player?.positionMs ?: -1L

    /**
     * Milliseconds to seconds; with no player -1 ms becomes -0.001.
     */
    override fun getPosition(): Double
        = this.positionMs.toDouble() / 1000.0

    override fun getVolume(): Float
        = this.config.player?.getVolume() ?: 0F

    /**
     * For example 90500 ms becomes 90.5 seconds.
     */
    override fun getDuration(): Double
        = this.durationMs.toDouble() / 1000.0

    val durationMs: Long
        get() = this.config.player?.durationMs ?: -1L

    fun getPlaybackState(): PlayerEvent.State {
        return this.config.player?.playbackState ?: PlayerEvent.State.UNKNOWN
    }

    fun getBearer(): PlayerListener? {
        return this.config.player?.bearer
    }

    fun getBufferedDurationMs(): Long {
        return this.config.player?.bufferedDurationMs ?: -1L
    }

    fun getBufferProgress(): Int {
        return this.config.player?.bufferProgress ?: 0
    }

    override fun isReady(): Boolean
        = true

    /**
     * Drops listeners, flags and state before releasing the wrapped player; the stored requests
     * are kept and this object stays registered on config.player.
     */
    fun release() {
        this.listeners.clear()
        this.playerListeners.clear()
        this.reasons.clear()
        this.currentState = PlayerState.UNKNOWN
        this.config.player?.release()
    }

    /**
     * The request is parked before the playerId check, so even a refused call leaves it for a
     * later setSource to play.
     */
    fun startPlayback(bearer: PlayerListener, source: MediaSource, service: MediaService, startTime: Long)  {
        this.source = source
        this.pendingRequest = PendingPlayRequest(bearer, source, service, startTime)

        if (this.config.playerId.isEmpty()) {
            Logger.warn(
                this, "Could not begin playback of $service player id is empty"
            )
            return
        }


        // A null media URL is passed as an empty string.
        this.streamAdManager?.openCompanionUrl(bearer.mediaUrl ?: "")
    }

    /**
     * Duplicates are not checked, so a listener added twice gets each callback twice.
     */
    override fun addListener(listener: AdPlayerListener) {
        this.listeners.add(listener)
    }

    override fun removeListener(listener: AdPlayerListener) {
        this.listeners.remove(listener)
    }
}
