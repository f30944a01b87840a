/*
 * Pre-caches media assets into an on-disk cache through ExoPlayer's DownloadManager, and reports
 * each download's start, completion or failure to listeners and to analytics. The init block
 * builds the database provider and a 30 MB least-recently-used SimpleCache, then creates a
 * download manager that writes through that cache. cacheAsset may register a per-URL listener,
 * which is held weakly, and queues a request whose id is the URL string. The manager's callbacks
 * then notify the per-URL listeners, then the global ones, and then send an analytics event.
 * createCacheDataSourceFactory gives playback a factory over the same cache, so bytes already
 * fetched here are reused.
 */
package precache

import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import com.ad.core.analytics.AnalyticsEvent
import com.ad.core.analytics.AnalyticsLevels
import app.notify.AdErrorCodes
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.upstream.FileDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.util.Log as ExoLog
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil
import com.google.android.exoplayer2.offline.DefaultDownloadIndex
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import logging.AppLogger
import sdk.AppContextHolder
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The init block runs on first access and needs AppContextHolder to hold a context, because
 * several of its calls use !!.
 */
object CacheManager {

    /** The shared instance under the name Java and Kotlin callers use. */
    @JvmField
    val instance = this

    /**
     * Holds both the cache files and the legacy action files that upgradeActionFile converts.
     */
    private val cacheDir = File(AppContextHolder.getContext()?.filesDir, "adswizz_downloads")
    private val appData = ByteArray(1024)
    /**
     * Set by initialize; every later use goes through a safe call, so if it is null those calls do
     * nothing.
     */
    private var downloadManager: DownloadManager? = null

    /**
     * Maps a URL to whether its start has been announced. QUEUED stores false, the first
     * DOWNLOADING flips it to true and announces, and COMPLETED removes it. A download that
     * reaches DOWNLOADING without a QUEUED callback finds no entry, so no start is announced for
     * it.
     */
    private val startedDownloads = mutableMapOf<String, Boolean>()

    /**
     * Weak references keep listeners from being held alive; cleared ones are skipped through
     * get()?. Copy-on-write lists let listeners be added while callbacks iterate.
     */
    val listenersByUrl = mutableMapOf<String, CopyOnWriteArrayList<WeakReference<DownloadListener>>>()
    /**
     * Notified for every URL; callers add to it directly, since nothing here does.
     */
    val globalListeners = CopyOnWriteArrayList<WeakReference<DownloadListener>>()

    private val cache: Cache
    private val databaseProvider: DatabaseProvider

    interface DownloadListener {
        fun onDownloadStarted(url: String)
        fun onDownloadCompleted(url: String)
        fun onDownloadFailed(url: String, error: Error)
    }

    // Listener para el DownloadManager
    private val downloadListener = object : DownloadManager.Listener {

        // Drops the per-URL listeners once the manager has removed the download, for example after
        // removeDownload.
        override fun onDownloadRemoved(
            downloadManager: DownloadManager,
            download: Download
        ) {
            val uri = download.request.uri ?: return
            listenersByUrl.remove(uri.toString())
        }

        // Only queued, completed, downloading and failed states are handled; any other state is
        // ignored.
        override fun onDownloadChanged(
            downloadManager: DownloadManager,
            download: Download,
            finalException: Exception?
        ) {
            val downloadUri = download.request?.uri ?: return
            val uri = downloadUri.toString()
            when (download.state) {
                Download.STATE_QUEUED -> { // en cola
                    AppLogger.log("STATE", "QUEUING ---> uri:$uri, percentDownloaded: ${download.percentDownloaded}")
                    startedDownloads[uri] = false
                }
                Download.STATE_COMPLETED -> { // completada
                    AppLogger.log("STATE", "COMPLETED ---> uri:$uri, percentDownloaded: ${download.percentDownloaded}")
                    startedDownloads.remove(uri)
                    listenersByUrl[uri]?.forEach { weakRef ->
                        weakRef.get()?.onDownloadCompleted(uri)
                    }
                    globalListeners.forEach { weakRef ->
                        weakRef.get()?.onDownloadCompleted(uri)
                    }
                    reportAssetReady(uri)
                }
                Download.STATE_DOWNLOADING -> { // descargando
                    AppLogger.log("STATE", "DOWNLOADING ---> uri:$uri, percentDownloaded: ${download.percentDownloaded}")
                    // DOWNLOADING fires on every progress update. For example, updates at 10% and
                    // 40% find false and then true, so listeners hear of the start only once.
                    if (startedDownloads[uri] == false) {
                        startedDownloads[uri] = true
                        listenersByUrl[uri]?.forEach { weakRef ->
                            weakRef.get()?.onDownloadStarted(uri)
                        }
                        globalListeners.forEach { weakRef ->
                            weakRef.get()?.onDownloadStarted(uri)
                        }
                        reportAssetDownloadStart(uri)
                    }
                }
                // The manager's integer failureReason goes into each Error's message, and a new
                // Error is built for every listener.
                Download.STATE_FAILED -> { // fallida
                    Log.d("STATE", "FAILED ---> uri:$uri, dP: ${download.percentDownloaded}")
                    listenersByUrl[uri]?.forEach { weakRef ->
                        weakRef.get()?.onDownloadFailed(uri, Error("Failure Reason: ${download.failureReason}"))}
                    globalListeners.forEach { weakRef ->
                        weakRef.get()?.onDownloadFailed(uri, Error("Failure Reason: ${download.failureReason}"))
                    }
                    reportAssetDownloadError(uri)
                }
            }
        }
    }

    /**
     * Sends the ready event even without a context; only the mimeType parameter depends on one.
     * For content URIs the type comes from the ContentResolver; otherwise it comes from the
     * extension, so ".../ad.MP4" gives "mp4" and then "video/mp4". Any exception just leaves
     * mimeType out.
     */
    private fun reportAssetReady(uri: String) {
        val parameters = mutableMapOf<String, Any>()
        parameters.putAll(AnalyticsEvent.buildAnalyticsParams(null, null, null))
        parameters["assetUrl"] = uri
        AppContextHolder.context()?.let { context ->
            try {
                val mime = if ("content" == Uri.parse(uri).scheme) {
                    context.contentResolver.getType(Uri.parse(uri))
                } else {
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(uri).toString())
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
                }
                mime?.let {
                    parameters["mimeType"] = it
                }
            } catch (ex: Exception) { }
        }
        val analyticsEvent = AnalyticsEvent(
            "ad-asset-ready",
            "PRE-CACHE",
            AnalyticsLevels.AnalyticsSeverity.INFO,
            parameters,
        )
        AppContextHolder.analyticsListener?.trackEvent(analyticsEvent)
    }

    /**
     * Same parameter building as reportAssetReady, plus the pre-cache failure code as a string, at
     * ERROR severity.
     */
    private fun reportAssetDownloadError(uri: String) {
        val parameters = mutableMapOf<String, Any>()
        parameters.putAll(AnalyticsEvent.buildAnalyticsParams(null, null, null))
        parameters["assetUrl"] = uri
        parameters["error"] = AdErrorCodes.CompanionErrorCode.PRE_CACHE_DOWNLOAD_FAILED.rawValue.toString()
        AppContextHolder.context()?.let { context ->
            try {
                val mime = if ("content" == Uri.parse(uri).scheme) {
                    context.contentResolver.getType(Uri.parse(uri))
                } else {
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(uri).toString())
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
                }
                mime?.let {
                    parameters["mimeType"] = it
                }
            } catch (ex: Exception) { }
        }
        val analyticsEvent = AnalyticsEvent(
            "ad-asset-download-error",
            "PRE-CACHE",
            AnalyticsLevels.AnalyticsSeverity.ERROR,
            parameters,
        )
        AppContextHolder.analyticsListener?.trackEvent(analyticsEvent)
    }

    /**
     * Same parameter building as reportAssetReady, sent once per download when its start is
     * announced.
     */
    private fun reportAssetDownloadStart(uri: String) {
        val parameters = mutableMapOf<String, Any>()
        parameters.putAll(AnalyticsEvent.buildAnalyticsParams(null, null, null))
        parameters["assetUrl"] = uri
        AppContextHolder.context()?.let { context ->
            try {
                val mime = if ("content" == Uri.parse(uri).scheme) {
                    context.contentResolver.getType(Uri.parse(uri))
                } else {
                    val fileExtension = MimeTypeMap.getFileExtensionFromUrl(Uri.parse(uri).toString())
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.lowercase(Locale.getDefault()))
                }
                mime?.let {
                    parameters["mimeType"] = it
                }
            } catch (ex: Exception) { }
        }
        val analyticsEvent = AnalyticsEvent(
            "ad-asset-start-download",
            "PRE-CACHE",
            AnalyticsLevels.AnalyticsSeverity.INFO,
            parameters,
        )
        AppContextHolder.analyticsListener?.trackEvent(analyticsEvent)
    }

    /**
     * The database provider and the cache must exist before initialize, which reads both.
     */
    init {
        // Inicializar los proveedores de bases de datos y la caché
        databaseProvider = ExoDatabaseProvider(AppContextHolder.getContext()!!)
        // 30 × 1024 × 1024 = 31,457,280 bytes; beyond that, the least recently used spans are
        // evicted.
        val evictor = LeastRecentlyUsedCacheEvictor(30L * 1024 * 1024) // 30 MB
        cache = SimpleCache(cacheDir, evictor, databaseProvider)
        initialize()
    }

    /**
     * The listener is registered before the request is queued, so it is in place for the first
     * callback. The URL string serves as both id and URI, which lets removeDownload pass it as the
     * id.
     */
    fun cacheAsset(assetUri: String, listener: DownloadListener? = null) {
        listener?.let {
            listenersByUrl.getOrPut(assetUri) { CopyOnWriteArrayList() }.add(WeakReference(it))
        }
        val downloadRequest: DownloadRequest = DownloadRequest.Builder(assetUri, Uri.parse(assetUri))
            .setData(appData)
            .build()
        downloadManager?.addDownload(downloadRequest)
    }

    /** Pre-caches the asset and tells the listener of its download. */
    fun downloadAsset(assetUri: String, listener: DownloadListener?) = cacheAsset(assetUri, listener)

    /** Pre-caches the asset with no listener of its own. */
    fun startDownload(assetUri: String) = cacheAsset(assetUri)

    /** Playback reads the same cache, so queued downloads go on; paused ones are resumed. */
    fun onPlaybackStarted() {
        // The manager may have been paused; resuming lets queued downloads continue while playback
        // reads the same cache.
        downloadManager?.let {
            if (it.downloadsPaused) {
                it.resumeDownloads()
            }
        }
    }

    /** A played asset no longer needs an unfinished download of it. */
    fun onAssetPlayed(assetUri: String) = removeDownload(assetUri)


    /**
     * DefaultDataSourceFactory wraps the HTTP factory, so non-HTTP schemes such as file and
     * content can be fetched too.
     */
    private fun initialize() {
        val userAgent = Util.getUserAgent(AppContextHolder.getContext()!!, "AdswizzSDK-PreCache")
        val httpDataSourceFactory = DefaultHttpDataSourceFactory(userAgent)
        val dataSourceFactory = DefaultDataSourceFactory(AppContextHolder.getContext()!!, httpDataSourceFactory)

        // Inicializar DownloadManager
        val downloadIndex = DefaultDownloadIndex(databaseProvider)
        // Legacy action files are merged into the index before the manager is built, so it starts
        // with their downloads. Entries from "tracked_actions" are added as completed.
        upgradeActionFile("actions", downloadIndex, false)
        upgradeActionFile("tracked_actions", downloadIndex, true)

        // Downloads read and write through this factory, so fetched bytes land in the shared
        // cache.
        val cacheDataSourceFactory = CacheDataSource.Factory()
        cacheDataSourceFactory.setCache(cache)
        cacheDataSourceFactory.setUpstreamDataSourceFactory(dataSourceFactory)

        downloadManager = DownloadManager(
            AppContextHolder.context()!!,
            downloadIndex,
            DefaultDownloaderFactory(cacheDataSourceFactory)
        )

        downloadManager?.addListener(downloadListener)
        // Downloads run one at a time, in queue order.
        downloadManager?.setMaxParallelDownloads(1)

        // The manager can start paused; this resumes it so restored and new requests run.
        downloadManager?.let {
            if (it.downloadsPaused) {
                it.resumeDownloads()
            }
        }
    }

    /**
     * upgradeAndDelete removes the action file after converting it; true deletes it even if
     * reading fails. An IOException is only logged, so startup goes on with whatever the index
     * already holds.
     */
    private fun upgradeActionFile(fileName: String, downloadIndex: DefaultDownloadIndex, addNewDownloadsAsCompleted: Boolean) {
        try {
            ActionFileUpgradeUtil.upgradeAndDelete(
                File(cacheDir, fileName),
                null,
                downloadIndex,
                true,
                addNewDownloadsAsCompleted
            )
        } catch (e: IOException) {
            ExoLog.e("CacheManager", "Failed to upgrade action file: $fileName", e)
        }
    }

    /**
     * Passes each request id; for requests built by cacheAsset this equals the URL string that
     * removeDownload matches on. Finished downloads therefore stay cached.
     */
    fun removeAllDownloads() {
        downloadManager?.currentDownloads?.forEach {
            removeDownload(it.request.id)
            Log.d("CacheManager", "REMOVE download:${it.request?.uri} - ${it.percentDownloaded}")
        }
    }

    /**
     * Only downloads under 100% are removed, so completed assets stay in the cache. An unknown
     * percentage is reported as a negative value, so it also counts as unfinished. The manager's
     * removal then triggers onDownloadRemoved, which drops the URL's listeners.
     */
    fun removeDownload(assetUri: String) {
        downloadManager?.currentDownloads?.forEach {
            if (it.request?.uri.toString() == assetUri) {
                val percentage = it.percentDownloaded
                if (percentage < 100f) {
                    downloadManager?.removeDownload(assetUri)
                }
            }
        }
    }

    /**
     * Files in the cache are read with FileDataSource, and missing data is fetched from
     * upstreamFactory. A null sink factory makes the cache read-only for playback.
     * FLAG_BLOCK_ON_CACHE makes a read wait when a span is locked by another writer, such as the
     * downloader, instead of bypassing the cache.
     */
    fun createCacheDataSourceFactory(upstreamFactory: DefaultHttpDataSourceFactory): CacheDataSourceFactory {
        return CacheDataSourceFactory(
            cache,
            upstreamFactory,
            FileDataSource.Factory(),
            null,
            CacheDataSource.FLAG_BLOCK_ON_CACHE,
            null
        )
    }
}
