/*
 * Runs offline downloads of content described by an MPD manifest. Each request becomes a
 * DownloadEntity held in DownloadManager2's state queues. It then passes through
 * MpdDownloadManager for the manifest, DownloadTask for a DRM license when one is needed, and
 * SegmentDownloader2 for the segments, and ends as DOWNLOADED. schedule lets an entity start only
 * while the active queue is empty, and finishing, pausing or deleting an entity hands the slot to
 * the head of the pending queue. State, progress, insertions and deletions are published through
 * Callback and LiveData, and each change is also passed to queueManager.scheduler with its own
 * number.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.content.Context
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.pritatia.android.ottfs.offline.model.Download
import com.pritatia.android.ottfs.offline.model.Segment
import com.pritatia.android.ottfs.player.data.KKSDrmData
import entity.DownloadEntity
import app.concurrent.BuildConfig
import java.io.File

/**
 * concurrent is passed only to SegmentDownloader2. An empty downloadPath falls back to a
 * "Download" folder under the app's external Movies directory.
 */
class Downloader(
        context: Context,
        private val callback: Callback,
        downloadPath: String = "",
        concurrent: Int = 4
) {

    companion object {
        const val TAG = "Downloader"

        /**
         * Sets the BuildConfig.isLoggable flag, which gates every Log call in this class.
         */
        @Keep
        fun setIsLoggable(isLoggable: Boolean) {
            BuildConfig.isLoggable = isLoggable
        }
    }

    data class Error(val type: TYPE, val msg: String) {
        /**
         * code is a plain constructor parameter, not a property, so it can't be read back from a
         * TYPE value.
         */
        enum class TYPE(code: Int) {
            NETWORK_ERROR(0),
            IO_EXCEPTION(1),
            ILLEGAL_STATE(2),
            MPD_FORMAT_ERROR(3),
            MPD_PARSER_ERROR(4),
            HTTP_CLIENT_ERROR(5),
            HTTP_SERVER_ERROR(6),
            HTTP_OTHER_ERROR(7)
        }
    }

    interface Callback {
        fun onOperationWrong(msg: String)
        fun onCreateFolderError(msg: String)
        fun onProgressChange(download: Download, progress: Int)
        fun onDownloadStateChange(download: Download, from: Download.State, to: Download.State)
        fun onDownloadInserted(download: Download)
        fun onDownloadDeleted(download: Download)
    }

    private val downloadPath: String
    private val handlerThread: DbUpdateThread
    private val queueManager: DownloadManager2
    private val mpdDownloadManager: MpdDownloadManager
    private val taskManager: DownloadTask
    private val segmentDownloader: SegmentDownloader2

    // once the queues are loaded, restart the entities that were downloading
    private val downloaderReady = Observer<Boolean?> {
        // A null or false value is ignored. The observer removes itself after the first true
        // value, so the restart of active entities happens once per Downloader.
        it?.let {
            if (it) {
                queueManager.activeQueue.forEach {
                    mpdDownloadManager.executeTask(it)
                }
                removeDownloaderReadyObserver()
            }
        }
    }

    init {
        val appContext = context.applicationContext
        handlerThread = DbUpdateThread("download_handler_thread")
        queueManager = DownloadManager2(context, callback)
        // Takes over after the manifest is fetched. An empty URL list means there is nothing to
        // fetch, so the entity completes at once. Protected content without a license goes to
        // NEED_LICENSE and waits for startFetchLicense. Otherwise the segment download starts.
        mpdDownloadManager = MpdDownloadManager(handlerThread, object : MpdDownloadManager.DownloadCallback {
            override fun onError(entity: DownloadEntity, error: Error) {}
            override fun onSuccess(entity: DownloadEntity, urls: List<String>) {
                if (urls.isEmpty()) {
                    segmentsDownloaded(entity)
                } else {
                    if (entity.contentProtections.isNotEmpty() && !entity.isLicenseDownloaded) {
                        queueManager.changeState(entity, entity.state, Download.State.NEED_LICENSE)
                    } else {
                        segmentDownloader.startTask(entity)
                    }
                }
            }
        })

        // Called when a license fetch posted by startFetchLicense succeeds, so the segment
        // download starts only after the license is in place.
        taskManager = DownloadTask(appContext, handlerThread, object : DownloadTask.DownloadCallback {
            override fun onError(entity: DownloadEntity, error: Error) {}
            override fun onSuccess(entity: DownloadEntity) {
                segmentDownloader.startTask(entity)
            }
        })
        segmentDownloader = SegmentDownloader2(object : SegmentDownloader2.DownloadCallback {
            override fun onError(entity: DownloadEntity, segment: Segment, error: Error) {}
            override fun onSuccess(entity: DownloadEntity, segment: Segment) {
                entity.completedSegments += 1
                val totalCount = entity.totalSegments
                val completedCount = entity.completedSegments
                // Integer percent, truncated: 3 of 8 segments gives 37.5, which becomes 37.
                // Listeners and the scheduler (code 2) are notified only when this whole number
                // changes, not on every segment.
                val progress = (completedCount.toFloat() / totalCount * 100).toInt()
                if (progress != entity.progress) {
                    entity.progress = progress
                    queueManager.updatedDownload.value = entity.toDownload()
                    queueManager.callback.onProgressChange(entity.toDownload(), entity.progress)
                    queueManager.scheduler.schedule(entity, 2)
                }
                // When the last segment arrives, the URL list is cleared and the entity is
                // finished, which also starts the next pending entity.
                if (completedCount == totalCount) {
                    entity.segmentUrls = emptyList()
                    segmentsDownloaded(entity)
                }
            }
        }, concurrent)
        // The handler thread is started only after every manager has been given it.
        handlerThread.start()

        this.downloadPath = if (TextUtils.isEmpty(downloadPath)) {
            File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "Download").absolutePath
        } else {
            downloadPath
        }

        // observeForever has no lifecycle owner, so the observer stays registered until
        // downloaderReady removes it.
        getLiveDownloaderReady().observeForever(downloaderReady)
    }

    private fun removeDownloaderReadyObserver() {
        getLiveDownloaderReady().removeObserver(downloaderReady)
    }

    private fun segmentsDownloaded(entity: DownloadEntity) {
        // The entity leaves the active slot, so the peek below can hand that slot to the next
        // waiting entity.
        queueManager.changeState(entity, entity.state, Download.State.DOWNLOADED)
        // peek() leaves the head of pendingQueue in place; schedule() moves it to its new state.
        queueManager.pendingQueue.peek()?.let {
            schedule(it)
        }
    }

    /**
     * Linear scan of every known entity using queueManager.matcher, so a request matches whatever
     * state its entity is in.
     */
    fun isDownloadExist(download: Download): Boolean {
        val original = queueManager.allDownloads
        original.forEach {
            if (queueManager.matcher(download, it)) {
                return true
            }
        }
        return false
    }

    fun getLiveDownload(): LiveData<Download> {
        return queueManager.updatedDownload
    }

    fun getLiveDownloadList(): LiveData<List<Download>> {
        return queueManager.downloadsLiveData
    }

    fun getLiveDownloaderReady(): LiveData<Boolean> {
        return queueManager.loaded
    }

    fun getDownloadList(): List<Download> {
        val allDownloads = queueManager.allDownloads
        return allDownloads.map { it.toDownload() }
    }

    fun getDownloadedList(): List<Download> {
        return queueManager.finishedQueue.map { it.toDownload() }
    }

    fun getDownloadingList(): List<Download> {
        return queueManager.activeQueue.map { it.toDownload() }
    }

    fun getPauseList(): List<Download> {
        return queueManager.pausedQueue.map { it.toDownload() }
    }

    fun getUnDownloadList(): List<Download> {
        return queueManager.pendingQueue.map { it.toDownload() }
    }

    // only one entity is downloaded at a time, the others wait as un-downloaded
    private fun schedule(entity: DownloadEntity) {
        // With one entity already active, a new or resumed entity becomes UN_DOWNLOAD and waits in
        // the pending queue for the slot to free up.
        if (queueManager.activeQueue.size < 1) {
            queueManager.changeState(entity, entity.state, Download.State.DOWNLOADING)
            mpdDownloadManager.executeTask(entity)
        } else {
            queueManager.changeState(entity, entity.state, Download.State.UN_DOWNLOAD)
        }
    }

    fun download(download: Download) {
        // if the download already exists, report it and stop
        if (isDownloadExist(download)) {
            val msg = "Already download before, do you want to resume, pause or delete?"
            callback.onOperationWrong(msg)
            return
        }

        // create the download folder
        // if the folder can't be created, report an error through the callback
        val folderName = download.id.toString()
        val downloadFolder = File(downloadPath, folderName)
        // mkdirs returns false when the folder already exists, so the isDirectory check still
        // accepts a folder left from before.
        val mkdirs = downloadFolder.mkdirs()
        if (!mkdirs && !downloadFolder.isDirectory) {
            val msg = "Can't create download folder: ${downloadFolder.absolutePath}"
            callback.onCreateFolderError(msg)
            return
        }

        // create an entity
        val id = download.id
        val mpdUrl = download.mpdUrl
        val mpdFilePath = downloadFolder.absolutePath + download.mpdUrl.substring(download.mpdUrl.lastIndexOf("/").let { if (it == -1) 0 else it })
        val downloadFolderPath = downloadFolder.absolutePath

        val entity = DownloadEntity(
                id = id,
                mpdUrl = mpdUrl,
                mpdFilePath = mpdFilePath,
                folderPath = downloadFolderPath
        )

        // The entity is added to both lists and announced (scheduler code 1) before schedule moves
        // it to DOWNLOADING or leaves it waiting as UN_DOWNLOAD.
        queueManager.pendingQueue.add(entity)
        queueManager.allDownloads.add(entity)
        queueManager.downloadsLiveData.value = queueManager.allDownloads.map { it.toDownload() }
        queueManager.callback.onDownloadInserted(entity.toDownload())
        queueManager.scheduler.schedule(entity, 1)
        schedule(entity)
    }

    /**
     * Pauses every active and pending entity and stops its running work. Nothing is scheduled
     * afterwards, so no download runs until resume is called.
     */
    fun pauseDownloads() {
        queueManager.activeQueue.forEach { entity ->
            queueManager.changeState(entity, entity.state, Download.State.PAUSE)
            cancel(entity)
        }
        queueManager.pendingQueue.forEach { entity ->
            queueManager.changeState(entity, entity.state, Download.State.PAUSE)
            cancel(entity)
        }
    }

    /**
     * Stops whichever stage the entity is in: the manifest task, its segment task, or its license
     * runnable. The license runnable is flagged cancelled and dropped from the map.
     */
    private fun cancel(entity: DownloadEntity) {
        mpdDownloadManager.runningTasks[entity.id]?.let {
            mpdDownloadManager.cancelTask(it)
        }

        segmentDownloader.tasks[entity.id]?.let {
            segmentDownloader.cancel(it)
        }

        taskManager.tasks[entity.id]?.let {
            it.cancelled = true
            taskManager.tasks.remove(entity.id)
        }
    }

    /**
     * Looks in the active queue first, then the pending queue. After pausing, the pending head is
     * scheduled so another entity can take the free slot.
     */
    fun pause(download: Download): Boolean {
        val activeEntity: DownloadEntity? = queueManager.findActive(download)
        val entity = activeEntity ?: let {
            val undownloadedEntity = queueManager.findMatching(queueManager.pendingQueue, download)
            undownloadedEntity ?: let {
                if (BuildConfig.isLoggable) Log.w("d", "can't find undownload download: $download")
            }
            undownloadedEntity
        }

        return entity?.let {
            queueManager.changeState(entity, entity.state, Download.State.PAUSE)
            cancel(entity)
            queueManager.pendingQueue.peek()?.let {
                schedule(it)
            }
            true
        } ?: false
    }

    fun deleteDownloads() {
        // Iterates the LiveData's current snapshot rather than the queues. A null value deletes
        // nothing.
        getLiveDownloadList().value?.forEach {
            delete(it)
        }
    }

    fun delete(download: Download): Boolean {
        // Removes the entity from the first state queue that holds a match. It returns false when
        // no queue has one.
        val entity = queueManager.queuesByState.firstNotNullOfOrNull { queue ->
            queueManager.findMatching(queue, download)?.let { e ->
                queue.remove(e)
                e
            }
        }
        entity ?: let {
            return false
        }

        queueManager.allDownloads.remove(entity)
        queueManager.downloadsLiveData.value = queueManager.allDownloads.map { it.toDownload() }
        queueManager.callback.onDownloadDeleted(entity.toDownload())
        // Scheduler code 3 marks a deletion, after listeners have been told.
        queueManager.scheduler.schedule(entity, 3)
        cancel(entity)

        // Deleting the folder is posted to the handler thread, off the caller's thread.
        handlerThread.post {
            val folder = File(entity.folderPath)
            folder.deleteRecursively()
        }
        queueManager.pendingQueue.peek()?.let {
            schedule(it)
        }
        return true
    }

    /**
     * Only paused entities can be resumed. schedule then decides whether the entity runs now or
     * waits as UN_DOWNLOAD.
     */
    fun resume(download: Download): Boolean {
        val entity = queueManager.findMatching(queueManager.pausedQueue, download)
        entity ?: let {
            if (BuildConfig.isLoggable) Log.w("d", "can't find pause download: $download")
        }
        return entity?.let {
            schedule(entity)
            true
        } ?: false
    }

    /**
     * Expects the entity, usually left in NEED_LICENSE by the manifest step, to be found through
     * findActive; otherwise it only logs. Any earlier license runnable is cancelled before a new
     * one is posted on the worker thread. The new runnable is stored in tasks so cancel can stop
     * it. On success, DownloadTask's callback starts the segments.
     */
    fun startFetchLicense(download: Download, drmData: KKSDrmData) {
        val entity = queueManager.findActive(download)
        entity ?: let {
            if (BuildConfig.isLoggable) Log.e(TAG, "startFetchLicense() can not find the entity in downloading queue")
            return
        }
        queueManager.changeState(entity, entity.state, Download.State.DOWNLOADING)

        taskManager.tasks[entity.id]?.let {
            it.cancelled = true
            taskManager.tasks.remove(entity.id)
        }
        val params = DownloadTask.DrmParams(drmData, entity.contentProtections)
        val runnable = DownloadTask.LicenseFetchRunnable(
                entity,
                taskManager.workerThread,
                taskManager.context,
                taskManager.handler,
                DrmSessionEventListener.EventDispatcher(),
                params,
        )
        taskManager.workerThread.post(runnable)
        taskManager.tasks[entity.id] = runnable
    }
}
