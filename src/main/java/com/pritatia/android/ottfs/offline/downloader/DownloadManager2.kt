/*
 * Keeps an in-memory copy of the stored downloads, split into four queues by state, and reports
 * each state change to LiveData, to the callback and as a background database update. The
 * constructor starts observing the repository's download list. The first non-null list fills the
 * queues and allDownloads, sets loaded, and then stops the observation, so later database changes
 * do not reload the queues. changeState moves an entity between queues, and findActive looks an
 * entity up by id in the active queue.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.pritatia.android.ottfs.offline.model.Download
import com.pritatia.android.ottfs.offline.model.InjectorUtils
import entity.DownloadEntity
import logging.LogConfig
import java.util.ArrayDeque

class DownloadManager2(context: Context, internal val callback: Downloader.Callback) {
    private val repository = InjectorUtils.getOfflineRepository(context)
    private val updateThread = DbUpdateThread("update_download_db_thread")
    internal val scheduler = DbWriteScheduler(updateThread, repository)

    internal val loaded = MutableLiveData<Boolean>()
    internal val downloadsLiveData = MutableLiveData<List<Download>>()
    internal val updatedDownload = MutableLiveData<Download>()

    internal val pendingQueue: ArrayDeque<DownloadEntity> = ArrayDeque()
    internal val activeQueue: ArrayDeque<DownloadEntity> = ArrayDeque()
    internal val pausedQueue: ArrayDeque<DownloadEntity> = ArrayDeque()
    internal val finishedQueue: ArrayDeque<DownloadEntity> = ArrayDeque()
    /**
     * Listed in the same order as the fields above; the observer clears all four through this
     * array before refilling them.
     */
    internal val queuesByState: Array<ArrayDeque<DownloadEntity>> =
        arrayOf(pendingQueue, activeQueue, pausedQueue, finishedQueue)
    internal val allDownloads = ArrayList<DownloadEntity>()

    fun findActive(download: Download): DownloadEntity? {
        // A miss is logged when logging is enabled, but the caller still receives null and must
        // handle it.
        val entity = findMatching(activeQueue, download)
        if (entity == null) {
            val msg = "can't find downloading download: $download"
            if (LogConfig.enabled) {
                Log.w("d", msg)
            }
        }
        return entity
    }

    internal fun findMatching(
        queue: ArrayDeque<DownloadEntity>,
        download: Download,
    ): DownloadEntity? =
        queue.find { matcher(download, it) }

    fun changeState(
        from: DownloadEntity,
        srcState: Download.State,
        destState: Download.State
    ) {
        // remove compares with equals, so an entity that is not in the source queue is still added
        // to the destination. NEED_LICENSE and DOWNLOADING share activeQueue, so a change between
        // them moves the entity to the tail of the same queue.
        queueFor(srcState).remove(from)
        from.state = destState
        queueFor(destState).add(from)
        // Setting value must happen on the main thread, so changeState is expected to run there.
        updatedDownload.value = from.toDownload()
        callback.onDownloadStateChange(
            from.toDownload(),
            srcState,
            destState
        )
        // The database update runs later on the update thread, after LiveData and the callback
        // already show the new state.
        scheduler.updateThread.post(
            DbWriteScheduler.DbWriteTask(DbWriteScheduler.WriteType.UPDATE, scheduler.repository, from)
        )
    }

    private fun queueFor(state: Download.State): ArrayDeque<DownloadEntity> {
        return when (state) {
            Download.State.UN_DOWNLOAD -> pendingQueue
            Download.State.NEED_LICENSE, Download.State.DOWNLOADING -> activeQueue
            Download.State.PAUSE -> pausedQueue
            Download.State.DOWNLOADED -> finishedQueue
        }
    }

    /**
     * match by download.id
     */
    internal val matcher = { same: Download, to: DownloadEntity ->
        same.id == to.id
    }

    /**
     * observeForever has no lifecycle owner, which is why this observer removes itself once it has
     * loaded a list.
     */
    private val liveDownloadObserver: Observer<List<DownloadEntity>?> = Observer {
        if (it != null) {
            queuesByState.forEach { queue -> queue.clear() }
            for (download in it) {
                when (download.state) {
                    Download.State.DOWNLOADING, Download.State.NEED_LICENSE -> activeQueue.add(download)
                    Download.State.PAUSE -> pausedQueue.add(download)
                    Download.State.UN_DOWNLOAD -> pendingQueue.add(download)
                    Download.State.DOWNLOADED -> finishedQueue.add(download)
                }
            }
            // Unlike the queues, allDownloads is not cleared first.
            allDownloads.addAll(it)
            loaded.value = true
            downloadsLiveData.value = it.map { download -> download.toDownload() }
            repository.getDownloads().removeObserver(liveDownloadObserver)
        }
    }

    init {
        repository.getDownloads().observeForever(liveDownloadObserver)
        // The update thread is started after the observer is registered, and DbWriteScheduler
        // posts to it.
        updateThread.start()
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
