/*
 * Downloads the segment files of each DownloadEntity over OkHttp on a fixed thread pool, with at
 * most poolSize segment tasks of one entity in flight at a time. execute turns the entity's
 * segment URL list into a PendingSegments queue keyed by episodeId and starts the first batch.
 * Each finished SegmentTask reaches CompletionHandler, which drops it from that queue's task list,
 * starts one more URL if any are left and reports the segment through Callback. cancel removes the
 * queue so later completions start nothing new, and resubmit puts a retried runnable back on the
 * same pool.
 */
package com.pritatia.android.daas.internal.downloader.executor

import android.util.ArrayMap
import app.download2.DownloadEntity
import app.download3.BaseDownloader
import app.download3.BaseDownloader.DownloadHandler
import app.download3.BaseDownloader.DownloadRunnable
import com.pritatia.android.daas.downloader.data.Segment
import com.pritatia.android.daas.downloader.data.error.BasicNetworkErrorType
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.downloader.data.error.DaaSInternalErrorType
import com.pritatia.android.daas.downloader.data.error.ServerResponseErrorType
import com.pritatia.android.daas.internal.utils.ConnectUtils
import com.pritatia.android.daas.internal.utils.FileUtils
import com.pritatia.android.daas.internal.utils.KKSLog
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.ArrayDeque
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

internal class SegmentDownloader(callback: Callback, poolSize: Int) : BaseDownloader() {
    /**
     * Built on the first submit, so no threads exist until execute or resubmit runs; through the
     * lazy chain its size is poolSize.
     */
    private val executorService: ExecutorService by lazy { Executors.newFixedThreadPool(threadPoolSize) }
    private val threadPoolSize by lazy { poolSize }
    /**
     * Window size per entity: execute starts this many tasks and each completion starts one more.
     * With poolSize 3 and 10 URLs, 3 run while the other 7 wait in the deque.
     */
    private val runnableQueueingSize by lazy { threadPoolSize }
    /**
     * Keyed by episodeId; an entry lives from execute until its deque and task list are both
     * empty, or until cancel removes it.
     */
    private val pendingSegments = ArrayMap<Int, PendingSegments>()
    private val resultHandler =
        CompletionHandler(this, callback)

    override fun resubmit(runnable: DownloadRunnable) {
        KKSLog.i(logTag,"retryRunnable() ${runnable.entity.episodeId} runnable")
        executeRunnable2(runnable)
    }

    private class CompletionHandler(
        private val segmentDownloader: SegmentDownloader,
        private val callback: SegmentDownloader.Callback
    ) : DownloadHandler(segmentDownloader) {
        /**
         * Runnables other than SegmentTask are ignored here, so they get no callback.
         */
        override fun onDownloadFinished(runnable: DownloadRunnable) {
            if (runnable is SegmentTask) {
                val downloader = segmentDownloader
                val entity = runnable.entity
                // A null entry means the entity was cancelled or already drained, so no new
                // segment is started, but the result below is still reported.
                val pending = downloader.pendingSegments[entity.episodeId]
                if (pending != null) {
                    val tasks = pending.tasks
                    tasks.remove(runnable)
                    // The entry is dropped only when nothing is queued or running. Otherwise one
                    // URL replaces the finished task, and enqueueSegments starts nothing if the
                    // deque is already empty, because min(1, 0) gives the empty range 1..0.
                    if (pending.urls.isEmpty() && tasks.isEmpty()) {
                        downloader.pendingSegments.remove(entity.episodeId)
                    } else {
                        downloader.enqueueSegments(entity, pending, 1)
                    }
                }
                val segment = runnable.segment
                val error = runnable.errorEvent
                val resultCallback = callback
                // errorEvent is set through handleFailed inside the task, so any task that ended
                // without calling it is reported as a success.
                if (error != null) {
                    resultCallback.onError(entity, segment, error)
                } else {
                    resultCallback.onSuccess(entity, segment)
                }
            }
        }
    }

    private class SegmentTask(
        entity: DownloadEntity, val segment: Segment,
        uiHandler: CompletionHandler,
    ) : DownloadRunnable(entity, uiHandler) {
        // Deletes the partially written segment file after a failure.
        private val revertAction = Runnable {
            val filePath = segment.filePath
            val delete = File(filePath).delete()
            KKSLog.w(logTag, "download segment ${segment.name} failed, " +
                    "revertAction, ${segment.name} delete success: $delete"
            )
        }
        private lateinit var response: Response

        override fun createFallbackRunnable(): Runnable {
            // The base class's fallback is the same partial-file delete used when writing fails.
            return revertAction
        }

        override fun run() {
            try {
                // A task cancelled before it started makes no request; the finally block still
                // posts its result so the handler can free its slot.
                if (cancelled) return
                downloadSegment()
                // No file is written when isFinished() is true after the request, so the response
                // (if any) is closed here: a failed status, an empty body or a cancel mid-request.
                if (isFinished()) {
                    if (this::response.isInitialized) FileUtils.closeQuietly(logTag, response)
                    return
                }
                // Reached only with a 2xx response and a non-null body; writeSegmentToFile closes
                // the response on each of its paths.
                writeSegmentToFile()
            } finally {
                // postResult runs on every path, including early returns and exceptions, so every
                // started task reaches CompletionHandler.
                postResult()
            }
        }

        private fun downloadSegment() {
            // Both catches return before response is assigned, which is why run() checks
            // isInitialized before closing it.
            val response = try {
                executeDownloadRequest()
            } catch (e: IOException) {
                e.printStackTrace()
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
                return
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.ILLEGAL_STATE_ERROR))
                return
            }
            // Stored before the checks so run() can still close a response with a failed status or
            // an empty body.
            this.response = response
            // isSuccessful is OkHttp's 2xx test, so a 404 or a 500 becomes NETWORK_ERROR.
            if (!response.isSuccessful) {
                handleFailed(DaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.NETWORK_ERROR))
                return
            }
            if (response.body == null) {
                handleFailed(DaaSErrorEvent.ServerResponseError(ServerResponseErrorType.EMPTY_RESPONSE))
                return
            }
            KKSLog.d(logTag, "download segment ${segment.name} complete ${Thread.currentThread().id}")
        }

        private fun executeDownloadRequest(): Response {
            val okHttpClient = ConnectUtils.okhttpClientBase
            val request = Request.Builder()
                .url(segment.url)
                .build()
            KKSLog.d(logTag, "executeDownloadRequest() ${segment.url}")
            return  okHttpClient.newCall(request).execute()
        }

        private fun writeSegmentToFile() {
            val segment = segment
            val file = File(segment.filePath)
            val dir = file.parentFile
            if (FileUtils.createDirectoryOrExist(dir)) {
                val response = response
                // 524288 bytes is 512 KiB, used both for the read array and for the output buffer.
                val bytes = ByteArray(SEGMENT_TASK_BUFFER_SIZE)
                val inputStream = BufferedInputStream(response.body?.byteStream())
                // If the file cannot be opened for writing, the input stream and response are
                // closed here, because the finally block below is not yet reached.
                val outputStream = try {
                    BufferedOutputStream(FileOutputStream(file), SEGMENT_TASK_BUFFER_SIZE)
                } catch (e: IOException) {
                    e.printStackTrace()
                    FileUtils.closeQuietly(logTag, inputStream)
                    FileUtils.closeQuietly(logTag, response)
                    handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
                    return
                }
                try {
                    while (true) {
                        val len = inputStream.read(bytes)
                        // read returns -1 at end of stream; a 0 also ends the copy.
                        if (len <= 0) break
                        outputStream.write(bytes, 0, len)
                    }
                    outputStream.flush()
                    KKSLog.d(logTag, "write segment complete: ${segment.name}")
                } catch (e: IOException) {
                    e.printStackTrace()
                    // The partly written file is deleted before the error is reported.
                    revertAction.run()
                    handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
                } finally {
                    FileUtils.closeQuietly(logTag, inputStream)
                    FileUtils.closeQuietly(logTag, outputStream)
                    FileUtils.closeQuietly(logTag, response)
                }
            } else {
                FileUtils.closeQuietly(logTag, response)
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.CREATE_FOLDER_ERROR))
            }
        }
    }

    /**
     * maxSize is the in-flight limit set by execute; urls holds URLs not yet started and tasks
     * holds started tasks that have not finished.
     */
    private class PendingSegments(val maxSize: Int, val urls: ArrayDeque<String>) {
        val tasks = ArrayList<SegmentTask>()
    }

    private fun enqueueSegments(
        entity: DownloadEntity,
        pendingSegments: PendingSegments,
        nums: Int
    ) {
        // Bounded by the deque size, so poll always has an element inside the loop.
        val maxNum = kotlin.math.min(nums, pendingSegments.urls.size)
        for (i in 1..maxNum) {
            val url = pendingSegments.urls.poll().orEmpty()
            val segment = Segment(entity, url)
            val task = SegmentTask(entity, segment, resultHandler)
            executeRunnable2(task)
            pendingSegments.tasks.add(task)
        }
    }

    /**
     * Downloads the entity's needDownloadSegmentUrls, at most threadPoolSize at a time.
     */
    fun execute(entity: DownloadEntity) {
        // Calling again for an episodeId already present replaces its entry, and the earlier
        // entry's queued URLs are then never started.
        val pending = PendingSegments(runnableQueueingSize, ArrayDeque(entity.needDownloadSegmentUrls))
        pendingSegments[entity.episodeId] = pending
        enqueueSegments(entity, pending, pending.maxSize)
    }

    /**
     * Drops the queued URLs and stops the running tasks of the entity.
     */
    fun cancel(entity: DownloadEntity) {
        // Removing the entry first means completions that arrive later find no entry and start
        // nothing. Running tasks are only flagged, not interrupted; run checks the flag only at
        // its start.
        val pending = pendingSegments.remove(entity.episodeId) ?: return
        pending.urls.clear()
        pending.tasks.forEach { it.cancelled = true }
    }

    private fun executeRunnable2(runnable: DownloadRunnable) {
        KKSLog.i(logTag, "executeRunnable() ${runnable.entity.episodeId} runnable")
        executorService.submit(runnable)
    }

    interface Callback {
        fun onSuccess(entity: DownloadEntity, segment: Segment)
        fun onError(entity: DownloadEntity, segment: Segment, error: DaaSErrorEvent)
    }

    companion object {
        private val logTag = SegmentDownloader::class.java.simpleName
        private const val SEGMENT_TASK_BUFFER_SIZE = 524288
    }
}
