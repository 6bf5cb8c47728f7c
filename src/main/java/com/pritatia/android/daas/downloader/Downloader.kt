/*
 * Manages one user's episode downloads. It connects a database-backed download queue, a network
 * monitor, an item download controller and a renew controller, and reports results through a
 * download-list LiveData, a one-shot event stream and a readiness flag. The first init block
 * builds the controllers and their callbacks, and the two observer fields are then initialized.
 * The second init block registers those observers, checks the host URL, writes the global request
 * configuration and loads the user's downloads. Once both the queue's loading flag and the network
 * monitor's ready flag are true, network changes resume or cancel active transfers and start a
 * server sync. Each finished, failed or paused item pulls the next pending entity, so the queue
 * keeps moving.
 */
package com.pritatia.android.daas.downloader

import android.content.Context
import android.os.Build
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.daas.downloader.data.DownloadEvent
import com.pritatia.android.daas.downloader.data.Downloadable
import com.pritatia.android.daas.downloader.data.NetworkType
import com.pritatia.android.daas.downloader.data.Response
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.downloader.data.error.DaaSInternalErrorType
import com.pritatia.android.daas.downloader.utils.isLastEpisodeInSeries
import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.daas.internal.db.DownloadDatabase
import com.pritatia.android.daas.internal.downloader.controller.ItemDownloadController
import com.pritatia.android.daas.internal.downloader.controller.RenewController
import com.pritatia.android.daas.internal.utils.ConnectivityUtil
import com.pritatia.android.daas.internal.utils.FileUtils
import com.pritatia.android.daas.internal.utils.InjectorUtil
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.daas.internal.utils.SingleLiveEvent
import app.download.DownloadConfig
import download.DownloadRepository
import app.download2.DownloadEntity
import network.NetworkMonitor
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import app.downloader.usecase.DBManager
import app.downloader.usecase.DownloadDatabaseHolder
import app.downloader.usecase.DownloadUseCase
import app.downloader.usecase.fetchDownloadableList
import app.downloader.usecase.startDownload
import app.downloader.usecase.syncDownloads

/**
 * Throws DaaSInternalError with INVALID_URL when OkHttp cannot parse hostUrl. The check runs in
 * the second init block. downloadConcurrency goes to the item download controller. downloadPath is
 * passed with the default folder to provideFolderPathOrDefault.
 */
class Downloader @Throws(DaaSErrorEvent.DaaSInternalError::class) constructor(
        userId: String,
        context: Context,
        hostUrl: String,
        deviceId: String,
        accessToken: String,
        wifiOnly: Boolean,
        customHeaders: Map<String, String> = HashMap(),
        downloadPath: String = "",
        downloadConcurrency: Int = 4
    ) {
    companion object {
        private const val TAG = "Downloader"
    }

    /**
     * Switching users does nothing if the id is unchanged. Otherwise it cancels renewals for every
     * listed download and cancels active transfers before the field and the global userId change,
     * so work for the old user stops before that user's list is replaced by loadDownloads.
     */
    var userId: String = userId
        set(value) {
            if (value == field) {
                return
            }
            (getLiveDownloadList().value ?: emptyList()).forEach { download ->
                downloadQueue.findEntityById(download.id)?.let { entity ->
                    renewController.cancelRenew(entity)
                }
            }
            pauseByDownloader()
            field = value
            DownloadConfig.userId = value
            downloadQueue.loadDownloads(value)
        }
    /**
     * Keeps the global Authorization header in step with the token. The constructor argument is
     * stored without running this setter, so the init block writes the header itself.
     */
    var accessToken: String = accessToken
        set(value) {
            field = value
            DownloadConfig.headers["Authorization"] = value
        }

    private val repository: DBManager
    private val itemDownloadController: ItemDownloadController
    private val downloadQueue: DownloadRepository
    private val itemDownloadControllerCallback: ItemDownloadController.Callback
    private val renewControllerCallback: RenewController.Callback
    private val renewController: RenewController
    private val networkHandler : NetworkMonitor
    private val downloadFolderPath: String
    private val thumbnailFolderPath: String
    private val downloadUseCase: DownloadUseCase

    private val liveDownloaderReady = MediatorLiveData<Boolean>()
    /**
     * One-shot events for item downloads, renewals, additions, deletes and syncs. They are
     * assigned through value, which LiveData allows only on the main thread.
     */
    private val liveDownloadEvent = SingleLiveEvent<DownloadEvent>()

    init {
        val database = DownloadDatabase.getInstance(context)
        repository = DBManager(DownloadDatabaseHolder(database))
        downloadQueue = InjectorUtil.provideDownloadQueue(repository)
        downloadUseCase = InjectorUtil.provideUseCase()

        networkHandler = InjectorUtil.provideNetworkChangeHandler(
            Build.VERSION.SDK_INT,
            context.applicationContext,
            wifiOnly
        )
        // Both outcomes publish an event first and then queue the next PENDING entity, so a
        // finished or failed item frees its place for another.
        itemDownloadControllerCallback = object: ItemDownloadController.Callback {

            override fun onSuccess(entity: DownloadEntity) {
                liveDownloadEvent.value = DownloadEvent.ItemDownloaded(entity.toDownload(true))
                autoStartDownload()
            }

            override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
                liveDownloadEvent.value = DownloadEvent.ItemDownloadError(entity.toDownload(true), error)
                autoStartDownload()
            }
        }

        itemDownloadController = InjectorUtil.provideItemDownloadController(
            context,
            downloadConcurrency,
            InjectorUtil.provideUseCase(),
            downloadQueue,
            networkHandler,
            itemDownloadControllerCallback
        )
        // Downloads are stored under this folder, then the user id, then the download id;
        // thumbnails go under the thumbnail folder, then the user id.
        downloadFolderPath = InjectorUtil.provideFolderPathOrDefault(
            downloadPath,
            FileUtils.getDownloadFolderPath(context)
        )
        thumbnailFolderPath = FileUtils.getThumbnailFolderPath(context)

        // After a renewal, an entity at progress 100 is marked DOWNLOADED. Any other entity is
        // queued again unless it is already DOWNLOADING, so a partly downloaded item continues.
        // The success event is sent in both cases.
        renewControllerCallback = object: RenewController.Callback {
            override fun onSuccess(entity: DownloadEntity) {
                if (entity.progress == 100) {
                    downloadQueue.updateEntityState(entity, Download.State.DOWNLOADED)
                } else {
                    if (entity.state != Download.State.DOWNLOADING) {
                        itemDownloadController.queueDownload(entity)
                    }
                }
                liveDownloadEvent.value = DownloadEvent.ItemRenewSuccess(entity.toDownload(true))
            }

            override fun onFailed(entity: DownloadEntity, error: DaaSErrorEvent) {
                liveDownloadEvent.value = DownloadEvent.ItemRenewError(entity.toDownload(true), error)
            }
        }
        renewController = InjectorUtil.provideRenewController(
            context,
            downloadQueue,
            InjectorUtil.provideUseCase(),
            renewControllerCallback
        )
    }

    /**
     * Registered on both the queue's loadingLiveData and the network monitor's ready flag, and
     * recomputes their AND on each change. Only while both are true does hasValidNetworkObserver
     * receive network-validity changes. This lambda refers to hasValidNetworkObserver, which is
     * declared below; that field is initialized before the second init block registers this
     * observer.
     */
    @VisibleForTesting
    val downloaderReadyObserver = Observer<Boolean> {
        val downloaderReady = downloadQueue.loadingLiveData.value == true && networkHandler.ready.value == true
        KKSLog.d(TAG, "downloaderReady onChanged() $downloaderReady")
        liveDownloaderReady.value = downloaderReady
        if (downloaderReady) {
            networkHandler.hasValidNetwork.observeForever(hasValidNetworkObserver)
        } else {
            networkHandler.hasValidNetwork.removeObserver(hasValidNetworkObserver)
        }
    }

    private val hasValidNetworkObserver = Observer<Boolean> {
        if (it == null) { return@Observer }
        KKSLog.d(TAG, "hasValidNetwork onChanged() $it")
        if (it) {
            resumeByDownloader()
            sync()
        } else {
            pauseByDownloader()
        }

        val stateCache = downloadQueue.stateCache
        if (stateCache.useLocalCopy != it) {
            stateCache.useLocalCopy = it

            // The Download objects are changed in place, and the same list is assigned back so
            // LiveData observers are notified.
            val downloads = stateCache.downloads
            downloads.forEach { download ->
                stateCache.idToEntryMap[download.id]?.second?.let { downloadEntity ->
                    download.state = downloadEntity.toDownload(stateCache.useLocalCopy).state
                }
            }
            stateCache.downloadsLiveData.value = downloads
        }
    }

    /**
     * Must come after the field declarations above, since it registers downloaderReadyObserver
     * and, through it, uses hasValidNetworkObserver.
     */
    init {
        downloadQueue.loadingLiveData.observeForever(downloaderReadyObserver)
        networkHandler.ready.observeForever(downloaderReadyObserver)

        if (hostUrl.toHttpUrlOrNull() == null) {
            throw DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.INVALID_URL)
        }

        DownloadConfig.base = hostUrl

        DownloadConfig.headers["Authorization"] = accessToken
        DownloadConfig.deviceId = deviceId
        DownloadConfig.userId = userId

        // Keys added by the previous customHeaders are removed before the map is replaced, so they
        // do not linger. Custom headers are merged last, so a custom "Authorization" or
        // "X-Device-ID" overrides the values set here.
        DownloadConfig.customHeaders.forEach {
            DownloadConfig.headers.remove(it.key)
        }
        DownloadConfig.headers["Authorization"] = accessToken
        DownloadConfig.headers["X-Device-ID"] = deviceId
        DownloadConfig.customHeaders.clear()
        DownloadConfig.customHeaders.putAll(customHeaders)
        DownloadConfig.headers.putAll(DownloadConfig.customHeaders)

        // The network monitor is registered before the user's downloads are loaded; both feed
        // downloaderReadyObserver.
        networkHandler.register()
        downloadQueue.loadDownloads(userId)
    }

    /**
     * Cancels transfers but keeps the DOWNLOADING state, which is how resumeByDownloader later
     * finds them. In contrast, pause() sets PAUSE.
     */
    private fun pauseByDownloader() {
        KKSLog.i(TAG, "pauseByDownloader()")
        val downloadingEntities = downloadQueue.filterEntities {
            it.state == Download.State.DOWNLOADING
        }
        downloadingEntities.forEach { entity ->
            itemDownloadController.cancelDownload(entity)
        }
    }

    // PRIVATE functions

    private fun resumeByDownloader() {
        KKSLog.i(TAG, "resumeByDownloader()")
        val downloadingEntities = downloadQueue.filterEntities {
            it.state == Download.State.DOWNLOADING
        }
        downloadingEntities.forEach { entity ->
            itemDownloadController.startDownload(entity)
        }
    }

    /**
     * Queues at most one entity, the first PENDING match found. It is called after item success or
     * error, pause and each sync.
     */
    private fun autoStartDownload() {
        val pendingTask = downloadQueue.findEntity {
            it.state == Download.State.PENDING
        }
        if (pendingTask != null) {
            itemDownloadController.queueDownload(pendingTask)
        }
    }

    /**
     * Entities whose license time is not valid at the current time are marked EXPIRED before their
     * transfers are cancelled.
     */
    private fun checkDownloadsExpired() {
        val now = InjectorUtil.provideCurrentTime()
        val expiredEntities = downloadQueue.filterEntities {
            !it.license.time.isValid(now)
        }
        expiredEntities.forEach { entity ->
            downloadQueue.updateEntityState(entity, Download.State.EXPIRED)
            itemDownloadController.cancelDownload(entity)
        }
    }

    /**
     * Downloads missing from the state cache are skipped. For each cached one, the entity is
     * removed from the queue, its transfer and renewal are cancelled, and its stored data is
     * removed. The second removeAsync argument comes from isLastEpisodeInSeries run on the current
     * live list.
     */
    private fun removeDownloads(downloads: List<Download>) {
        downloads.forEach { download ->
            val entity = downloadQueue.stateCache.idToEntryMap[download.id]?.second
            if (entity != null) {
                downloadQueue.removeEntity(entity)
            }
            if (entity != null) {
                itemDownloadController.cancelDownload(entity)
                renewController.cancelRenew(entity)
                val lastSeg = (getLiveDownloadList().value ?: emptyList()).isLastEpisodeInSeries(download)
                itemDownloadController.downloadExecutor.removeAsync(entity, lastSeg)
            }
        }
    }

    /**
     * onSynced always runs the expiry check and auto-start before the completion, whether the
     * device is offline, the sync succeeded or it failed.
     */
    private fun sync(downloads: List<Download>, completion: (DaaSErrorEvent?) -> Unit) {
        val onSynced: (DaaSErrorEvent?) -> Unit = { error ->
            checkDownloadsExpired()
            autoStartDownload()
            completion(error)
        }
        KKSLog.i(TAG, "sync() downloads: $downloads")
        val context = networkHandler.context
        // When offline, the sync completes at once with a null error and does not call the server.
        if (!ConnectivityUtil.inConnected(context)) {
            onSynced(null)
            return
        }
        // A fixed job key of -1, so starting a sync cancels any sync still running.
        val repoId = -1
        downloadUseCase.cancelJob(repoId)
        downloadUseCase.launchJob(
            repoId,
            {
                when (it) {
                    is DownloadUseCase.Result.Success -> {
                        // Local downloads with no matching server id are removed. For example,
                        // local ids 3 and 5 with a server response containing only 5 removes 3.
                        // Server ids are compared after toInt.
                        val downloadables = it.value as List<DownloadResponse>
                        val removedDownloads = mutableListOf<Download>()
                        downloads.forEach { item ->
                            val isDownloadItemRemoved = !downloadables.any { downloadable ->
                                downloadable.id.toInt() == item.id
                            }
                            if (isDownloadItemRemoved) {
                                removedDownloads.add(item)
                            }
                        }
                        removeDownloads(removedDownloads)
                        val repository = downloadQueue
                        // Each server entry that matches a local entity refreshes its license,
                        // then the in-memory state, then the database row.
                        downloadables.forEach { downloadable ->
                            repository.findEntityById(downloadable.id.toInt())?.let { entity ->
                                entity.updateLicense(downloadable)
                                repository.stateCache.updateState2(entity)
                                repository.dbManager.updateDownload(entity)
                            }
                        }
                        onSynced(null)
                    }
                    is DownloadUseCase.Result.Error -> {
                        onSynced(it.value)
                    }
                }
            },
            { downloadUseCase.syncDownloads(downloads) }
        )
    }

    // PUBLIC functions

    fun getCurrentNetworkType(): NetworkType {
        return networkHandler.networkType
    }

    fun getDownload(id: Int): Download? {
        return downloadQueue.stateCache.idToEntryMap[id]?.first
    }

    fun getDownloadWifiOnly(): Boolean {
        return networkHandler.wifiOnly
    }

    /**
     * Nothing happens when the value is unchanged; otherwise the monitor recomputes its values
     * under the new wifi-only rule.
     */
    fun setDownloadWifiOnly(newValue: Boolean) {
        if (networkHandler.wifiOnly != newValue) {
            networkHandler.wifiOnly = newValue
            networkHandler.updateValues()
        }
    }

    fun cancelGetDownloadList(id: Int) {
        downloadUseCase.cancelJob(id)
    }

    /**
     * Any earlier request for the same season is cancelled first, so only the latest request's
     * callback fires for that id.
     */
    fun getDownloadableList(seasonId: Int, onResponse: (Response<List<Downloadable>>) -> Unit) {
        cancelGetDownloadList(seasonId)
        downloadUseCase.launchJob(
            seasonId,
            {
                onResponse(when (it) {
                    is DownloadUseCase.Result.Success -> {
                        Response.Success(it.value as List<Downloadable>)
                    }
                    is DownloadUseCase.Result.Error -> {
                        Response.Error(it.value)
                    }
                })

            },
            { downloadUseCase.fetchDownloadableList(seasonId) }
        )
    }

    /**
     * Local removal happens before the sync. The sync then reconciles the remaining list, and
     * DeleteCompleted carries any sync error.
     */
    fun delete(downloads: List<Download>) {
        removeDownloads(downloads.toList())
        sync(getLiveDownloadList().value ?: emptyList()) { error ->
            liveDownloadEvent.value = DownloadEvent.DeleteCompleted(downloads, error)
        }
    }

    /**
     * Deletes the database rows of every other account and removes their stored data, always
     * passing true to removeAsync.
     */
    fun deleteOtherAccountsDownloadsInDB() {
        repository.queryDownloadsExceptAccountId(userId) { entities ->
            entities.forEach { entity ->
                repository.deleteDownload(entity)
                itemDownloadController.downloadExecutor.removeAsync(entity, true)
            }
        }
    }

    fun download(download: Download) {
        val entity = download.toDownloadEntity(
            userId,
            "$downloadFolderPath/${userId}/${download.id}",
            "$thumbnailFolderPath/${userId}"
        )

        KKSLog.d(TAG, "download() entity: $entity")
        // A duplicate episodeId gives DOWNLOAD_ALREADY_EXIST. Otherwise prepareFileForEntity
        // returns an error or null. Any error is reported as an event and no job starts.
        val error: DaaSErrorEvent? = if (isDownloadExist(entity.episodeId)) {
            DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.DOWNLOAD_ALREADY_EXIST)
        } else {
            FileUtils.prepareFileForEntity(entity)
        }
        if (error != null) {
            liveDownloadEvent.value = DownloadEvent.ItemDownloadError(download, error)
            return
        }
        downloadUseCase.launchJob(
            entity.episodeId,
            {
                when (it) {
                    is DownloadUseCase.Result.Success -> {
                        // The entity returned by the use case, not the locally built one, is added
                        // to the queue and queued.
                        downloadQueue.addDownloadEntity(it.value as DownloadEntity)
                        itemDownloadController.queueDownload(it.value as DownloadEntity)
                        liveDownloadEvent.value = DownloadEvent.ItemAdded(download)
                    }
                    is DownloadUseCase.Result.Error -> {
                        liveDownloadEvent.value = DownloadEvent.ItemDownloadError(entity.toDownload(true), it.value)
                    }
                }
            },
            { downloadUseCase.startDownload(entity) }
        )
    }

    /**
     * Get the downloads with the given ids.
     *
     * @param ids The ids of the downloads to observe
     * @return The [LiveData] to observe
     */
    fun getDownloadsLiveData(ids: List<Int>): LiveData<List<Download>> {
        // Filters the full list on each change. Ids with no download are silently absent.
        return Transformations.map(getLiveDownloadList()) { downloads ->
            downloads.filter { ids.contains(it.id) }
        }
    }

    /**
     * Get the entire list of downloads
     *
     * @return The [LiveData] to observe
     */
    fun getLiveDownloadList(): LiveData<List<Download>> {
        return downloadQueue.stateCache.downloadsLiveDataView
    }

    fun getLiveDownloadEvent(): SingleLiveEvent<DownloadEvent> = liveDownloadEvent

    fun getLiveDownloaderReady(): MediatorLiveData<Boolean> = liveDownloaderReady

    /**
     * Checks the state cache by id, which covers every state, including PAUSE and EXPIRED.
     */
    fun isDownloadExist(id: Int): Boolean {
        return downloadQueue.stateCache.idToEntryMap[id] != null
    }

    /**
     * Only DOWNLOADING or PENDING entities can be paused. The state is set to PAUSE before
     * cancelling, so pauseByDownloader-style restarts skip it. The freed place goes to the next
     * PENDING entity.
     */
    fun pause(download: Download): Boolean {
        val entity = downloadQueue.findEntity {
            (it.episodeId == download.id) && (it.state == Download.State.DOWNLOADING || it.state == Download.State.PENDING)
        }
        if (entity != null) {
            downloadQueue.updateEntityState(entity, Download.State.PAUSE)
            itemDownloadController.cancelDownload(entity)
            autoStartDownload()
            return true
        }
        return false
    }

    fun renew(download: Download) {
        renewController.renew(download)
    }

    /**
     * Only PAUSE or FAILED entities resume. It returns false, with a NO_ENOUGH_SPACE_ERROR event,
     * when the folder lacks room for the manifest item's size.
     */
    fun resume(download: Download): Boolean {
        val entity = downloadQueue.findEntity {
            (it.episodeId == download.id) && (it.state == Download.State.PAUSE || it.state == Download.State.FAILED)
        }
        if (entity != null) {
            if (!FileUtils.hasEnoughSpace(entity.folderPath, download.manifestItem.size)) {
                val error = DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.NO_ENOUGH_SPACE_ERROR)
                liveDownloadEvent.value = DownloadEvent.ItemDownloadError(download, error)
                return false
            }
            itemDownloadController.queueDownload(entity)
            return true
        }
        return false
    }

    /**
     * If the list has not loaded yet, nothing is synced and no SynCompleted event is sent.
     */
    fun sync() {
        val downloads = getLiveDownloadList().value
        if (downloads != null) {
            sync(downloads) { error ->
                val event = DownloadEvent.SynCompleted(error)
                liveDownloadEvent.value = event
            }
        } else {
            KKSLog.d(TAG, "sync() value of liveDownloadList is null")
        }
    }

    /**
     * Sets the end of the after-first-play window once, in epoch seconds. For example, now
     * 1,000,000 and afterFirstPlay 172,800 gives afterFirstPlayEndAt 1,172,800. It returns true
     * whenever the entity exists, even if the end was already set or no window is defined.
     */
    fun updateFirstPlayTime(download: Download) : Boolean {
        val entity = downloadQueue.findEntityById(download.id)
        if (entity != null) {
            if (entity.license.time.afterFirstPlayEndAt == null) {
                val now = (System.currentTimeMillis() / 1000L).toInt()
                val afterFirstPlay = entity.license.time.afterFirstPlay?.toInt()
                if (afterFirstPlay != null) {
                    entity.license = entity.license.let {
                        it.copy(time = it.time.copy(afterFirstPlayEndAt = now + afterFirstPlay))
                    }
                    downloadQueue.stateCache.updateState2(entity)
                    downloadQueue.dbManager.updateDownload(entity)
                }
            }
            return true
        }
        return false
    }

    /**
     * The position is stored in the in-memory state and the database; false means no entity has
     * this id.
     */
    fun updatePlaybackPosition(download: Download, position: Long): Boolean {
        val entity = downloadQueue.findEntityById(download.id)
        if (entity != null) {
            entity.playbackPosition = position
            downloadQueue.stateCache.updateState2(entity)
            downloadQueue.dbManager.updateDownload(entity)
            return true
        }
        return false
    }
}
