/*
 * Downloads an entity's images on a DownloadHandlerThread and writes each one as a JPEG to a local
 * path: the episode thumbnail, each seeking sprite, and the series thumbnail if there is one.
 * execute posts one BitmapDownloadTask per episodeId and records it in tasks. When the task
 * finishes, BitmapResultHandler removes it from tasks and reports onSuccess or onError. cancel
 * marks the task cancelled, posts its file-deleting fallback and forgets it at once. Because the
 * downloader and the handler share the tasks map, an id can be executed again once its entry is
 * gone.
 */
package com.pritatia.android.daas.internal.downloader.executor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.ArrayMap
import app.download3.BaseDownloader
import app.download3.BaseDownloader.DownloadHandler
import app.download3.BaseDownloader.DownloadRunnable
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.downloader.data.error.DaaSInternalErrorType
import com.pritatia.android.daas.internal.utils.FileUtils
import com.pritatia.android.daas.internal.utils.KKSLog
import app.download2.DownloadEntity
import paths.toFileName
import paths.toFolderPath
import app.downloader.usecase.DownloadHandlerThread
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL

class BitmapDownloader internal constructor(
    private val queue: DownloadHandlerThread,
    callback: Callback
) : BaseDownloader() {

    /**
     * Tasks are keyed by episodeId. execute adds entries, and both cancel and onDownloadFinished
     * remove them.
     */
    private val tasks = ArrayMap<Int, BitmapDownloadTask>()

    private val handler = BitmapResultHandler(this, callback)

    override fun resubmit(runnable: DownloadRunnable) {
        KKSLog.i(TAG, "retryRunnable() ${runnable.entity.episodeId} runnable")
        // Retries go through postDelayed on the same queue instead of post.
        queue.postDelayed(runnable)
    }

    /**
     * At most one task per episodeId; a repeat call while that id is still tracked is ignored.
     */
    fun execute(entity: DownloadEntity) {
        if (tasks[entity.episodeId] != null) {
            return
        }
        val task = BitmapDownloadTask(entity, handler)
        queue.post(task)
        // The entry is recorded after posting. Later execute calls for this id return early until
        // cancel or the result handler removes it.
        tasks[entity.episodeId] = task
    }

    fun cancel(entity: DownloadEntity) {
        val runnable = tasks[entity.episodeId] ?: return
        KKSLog.i(TAG, "cancelRunnable() ${runnable.entity.episodeId} runnable")
        // run checks this flag only at the start of each item, so an item already being fetched or
        // written is still finished.
        runnable.cancelled = true
        queue.post(runnable.fallbackRunnable)
        // The entry is removed without waiting for run to end, so execute can post a new task for
        // the same id right away.
        tasks.remove(runnable.entity.episodeId)
    }

    data class BitmapDownloadItem(val url: String, val filePath: String)

    class BitmapDownloadTask(
        entity: DownloadEntity,
        uiHandler: BitmapResultHandler
    ) : DownloadRunnable(entity, uiHandler) {
        private lateinit var bitmap: Bitmap

        /**
         * Items come in a fixed order: the episode thumbnail into episodeFolderPath, then one item
         * per sprite, then the series thumbnail. Two sprites and a series thumbnail give four
         * items.
         */
        private val downloadItems = arrayListOf<BitmapDownloadItem>().apply {
            add(
                BitmapDownloadItem(
                    entity.thumbnailUrl,
                    entity.episodeFolderPath + FileUtils.getFileName(entity.thumbnailUrl)
                )
            )
            addAll(entity.thumbnailSeekingSpriteList.map {
                BitmapDownloadItem(
                    url = it,
                    filePath = "${entity.thumbnailSeekingPath?.toFolderPath()}/${
                        it.toFileName("/")
                    }"
                )
            })
            entity.season?.series?.thumbnailUrl?.let { seriesThumbnail ->
                add(
                    BitmapDownloadItem(
                        url = seriesThumbnail,
                        filePath = entity.seriesThumbnailPath!!
                    )
                )
            }
        }

        // Removes every file of this task, used when the task is cancelled.
        val fallbackRunnable: Runnable = Runnable {
            downloadItems.forEach { item ->
                FileUtils.deleteLocalFile(item.filePath)
            }
        }

        override fun createFallbackRunnable(): Runnable = fallbackRunnable

        override fun run() {
            try {
                for (item in downloadItems) {
                    if (cancelled) return
                    val filePath = item.filePath
                    KKSLog.i(TAG, "path: $filePath")
                    // Files that are already complete are skipped, so a resubmitted task downloads
                    // only what is still missing.
                    if (FileUtils.isFileDownloadComplete(File(filePath))) continue
                    try {
                        val inputStream = URL(item.url).openStream()
                        bitmap = BitmapFactory.decodeStream(inputStream)
                        inputStream.close()
                    } catch (e: IOException) {
                        // Fetch errors are recorded through handleFailed, and the isFinished check
                        // below runs before any file is written.
                        handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
                    }
                    if (isFinished()) return

                    val errorEvent = try {
                        // The bitmap is written at JPEG quality 100, replacing any file at that
                        // path, and use closes the stream even when compress throws.
                        FileOutputStream(filePath).use { outputStream ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                        }
                        // A successful write goes straight to the next item. Only the caught file
                        // errors reach handleFailed below.
                        continue
                    } catch (e: FileNotFoundException) {
                        DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.FILE_NOT_FOUND)
                    } catch (e: SecurityException) {
                        DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.FILE_ACCESS_DENIED)
                    }
                    handleFailed(errorEvent)
                }
            } finally {
                // The finally block posts the result on every way out of run, including the early
                // returns, so the handler can always clear the task's entry.
                postResult()
            }
        }
    }

    class BitmapResultHandler(
        private val bitmapDownloader: BitmapDownloader,
        private val callback: BitmapDownloader.Callback
    ) :
        DownloadHandler(bitmapDownloader) {

        override fun onDownloadFinished(runnable: DownloadRunnable) {
            val entity = runnable.entity
            // Removing the entry here lets the same episodeId be executed again. If cancel already
            // removed it, this call has no effect.
            bitmapDownloader.tasks.remove(entity.episodeId)

            // A task with no errorEvent is reported through onSuccess.
            runnable.errorEvent?.let {
                callback.onError(entity, it)
            } ?: callback.onSuccess(entity)
        }
    }

    interface Callback {
        fun onSuccess(entity: DownloadEntity)
        fun onError(entity: DownloadEntity, error: DaaSErrorEvent)
    }

    companion object {
        private const val TAG = "BitmapDownloader"
    }
}
