/*
 * Downloads an entity's thumbnail-seeking VTT file to its local path on a DownloadHandlerThread,
 * then parses it into the sprite list stored on the entity. execute posts one VttTask per
 * episodeId and records it in tasks. When the task posts its result, VttResultHandler drops that
 * record and calls Callback.onSuccess or onError. cancel drops the record, flags the task and
 * posts a runnable that deletes the local file, while resubmit reposts a retried runnable with
 * postDelayed.
 */
package com.pritatia.android.daas.internal.downloader.executor

import android.util.ArrayMap
import app.download2.DownloadEntity
import app.download3.BaseDownloader
import app.download3.BaseDownloader.DownloadHandler
import app.download3.BaseDownloader.DownloadRunnable
import app.downloader.usecase.DownloadHandlerThread
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.downloader.data.error.DaaSInternalErrorType
import com.pritatia.android.daas.internal.utils.FileUtils
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.daas.internal.utils.ThumbnailSeekingParser
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URL

internal class ThumbnailSeekingVttDownloader(
    private val downloader: DownloadHandlerThread,
    callback: Callback
) : BaseDownloader() {

    /**
     * One entry per episodeId, added in execute and removed either by the result handler or by
     * cancel.
     */
    private val tasks = ArrayMap<Int, VttTask>()
    private val handler = VttResultHandler(this, callback)

    private class VttResultHandler(
        private val vttDownloader: ThumbnailSeekingVttDownloader, private val callback: ThumbnailSeekingVttDownloader.Callback
    ) : DownloadHandler(vttDownloader) {
        override fun onDownloadFinished(runnable: DownloadRunnable) {
            val downloader = vttDownloader
            val entity = runnable.entity
            // Removing the entry here lets a later execute for the same episodeId start a new
            // task.
            downloader.tasks.remove(entity.episodeId)
            val error = runnable.errorEvent
            if (error != null) {
                callback.onError(entity, error)
            } else {
                callback.onSuccess(entity)
            }

        }
    }

    private class VttTask(
        entity: DownloadEntity, uiHandler: VttResultHandler,
    ) : DownloadRunnable(entity, uiHandler) {
        private val cleanupAction: Runnable = DeleteLocalFileRunnable(entity)

        override fun createFallbackRunnable(): Runnable {
            return cleanupAction
        }

        override fun run() {
            val entity = entity
            try {
                // With no URL the task returns without downloading, but the finally block still
                // runs the parse step, which then does nothing, and success is reported.
                val seekingUrl = entity.thumbnailSeekingUrl ?:return
                try {
                    // 1024-byte copy buffer.
                    val bytes = ByteArray(1024)
                    val url = URL(seekingUrl)
                    val fos = FileOutputStream(entity.thumbnailSeekingPath)
                    // If the connection fails, the output file that is already open is closed
                    // before the exception reaches the IOException handler below.
                    val inputStream = try { url.openStream() } catch (e: IOException) { fos.close(); throw e }
                    inputStream.use {
                        fos.use { os ->
                            while (true) {
                                val len = inputStream.read(bytes)
                                // A read of 0 or -1 ends the copy.
                                if (len > 0) os.write(bytes, 0, len) else {
                                    os.flush()
                                    os.close()
                                    break
                                }
                            }
                        }
                    }
                    inputStream.close()
                } catch (e: IOException) {
                    handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
                }
            } finally {
                // Parsing runs only when the download did not fail; any exception from reading or
                // parsing becomes IO_ERROR, and postResult runs either way.
                if(errorEvent == null) {
                    try {
                        parseThumbnailSprites()
                    } catch (e: Exception) {
                        handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
                    }
                }
                postResult()
            }
        }

        private fun parseThumbnailSprites() {
            val entity = entity
            val filePath = entity.thumbnailSeekingPath
            if (filePath != null) {
                val file = File(filePath)
                // The sprite list is set only when the file passes
                // FileUtils.isFileDownloadComplete and the URL is known; otherwise the entity is
                // left unchanged and the task still succeeds.
                if (FileUtils.isFileDownloadComplete(file)) {
                    val seekingUrl = entity.thumbnailSeekingUrl
                    if (seekingUrl != null) {
                        // The parser is built from the VTT's own URL, and the whole file is read
                        // into one UTF-8 string before parsing.
                        val parser = ThumbnailSeekingParser(seekingUrl)
                        val charset = Charsets.UTF_8
                        BufferedReader(InputStreamReader(FileInputStream(file), charset)).use { reader ->
                            val buffer = reader.readText()
                            parser.parse(buffer)
                            entity.thumbnailSeekingSpriteList = parser.thumbnailSpriteList
                        }
                    }
                }
            }
        }

        /**
         * Returned as the fallback runnable and also posted by cancel; a null thumbnailSeekingPath
         * means nothing is deleted.
         */
        private class DeleteLocalFileRunnable(private val entity: DownloadEntity) : Runnable {
            override fun run() {
                val filePath: String? = this.entity.thumbnailSeekingPath
                if (filePath != null) FileUtils.deleteLocalFile(filePath)
            }
        }
    }

    /**
     * At most one task per episodeId; a repeat call while that id is still tracked is ignored.
     */
    fun execute(entity: DownloadEntity) {
        if (tasks[entity.episodeId] != null) {
            return
        }
        val task = VttTask(entity, handler)
        downloader.post(task)
        tasks[entity.episodeId] = task
    }

    fun cancel(entity: DownloadEntity) {
        // Removing the record first means the result handler's later remove finds nothing; the
        // delete of the local file is posted as its own runnable to the same thread object.
        val task = tasks.remove(entity.episodeId) ?: return
        task.cancelled = true
        downloader.post(task.createFallbackRunnable())
    }

    override fun resubmit(runnable: DownloadRunnable) {
        KKSLog.i(TAG, "retryRunnable() ${runnable.entity.episodeId} runnable")
        // A retry goes back to the handler thread through postDelayed rather than post.
        downloader.postDelayed(runnable)
    }

    interface Callback {
        fun onSuccess(entity: DownloadEntity)
        fun onError(entity: DownloadEntity, error: DaaSErrorEvent)
    }

    companion object {
        private const val TAG = "ThumbnailSeekingVttDownloader"
    }
}
