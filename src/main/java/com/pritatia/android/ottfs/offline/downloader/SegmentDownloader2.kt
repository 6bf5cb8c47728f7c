/*
 * Downloads each entity's list of segment URLs on a shared fixed thread pool, keeping a bounded
 * batch in flight and adding one more URL each time a segment finishes. startTask cancels any task
 * already running for the same entity id, builds a DownloadTask from a queue of pending URLs, and
 * submits the first batch. Each DownloadRunnable fetches its URL with OkHttp on a worker thread,
 * writes the body to the segment's file, records any error, and posts itself to CallbackHandler.
 * That handler runs on the main looper, where it updates the task bookkeeping, submits the next
 * URL and then reports success or error to the caller's callback.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

import androidx.collection.ArrayMap

import app.concurrent.BuildConfig

import com.google.android.exoplayer2.util.Util
import com.pritatia.android.ottfs.offline.downloader.Downloader.Error
import com.pritatia.android.ottfs.offline.model.Segment

import entity.DownloadEntity
import mpd.MpdGlobals
import okhttp3.Request
import okhttp3.Response

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class SegmentDownloader2(
    callback: DownloadCallback,
    desiredThreadPoolSize: Int,
) {
    companion object {
        private val TAG = SegmentDownloader2::class.java.simpleName
        /**
         * In bytes (512 × 1024), used both as the output stream's buffer size and as the read
         * chunk size in writeFile.
         */
        private const val BUFFER_SIZE = 524288
    }

    interface DownloadCallback {
        fun onSuccess(entity: DownloadEntity, segment: Segment)
        fun onError(entity: DownloadEntity, segment: Segment, error: Downloader.Error)
    }

    /**
     * Capped at the processor count, so asking for 8 threads on a 4-core device gives 4. It is
     * computed lazily, on first use.
     */
    private val threadPoolSize: Int by lazy {
        val availableProcessors = Runtime.getRuntime().availableProcessors()
        Math.min(desiredThreadPoolSize, availableProcessors)
    }
    /**
     * Size of the first batch each task submits. With 4 threads, 12 segments start at once; after
     * that the handler refills one per finished segment, so a task never has more than this many
     * in flight.
     */
    private val runnableQueueingSize: Int by lazy { threadPoolSize * 3 }
    private val executorService: ExecutorService by lazy { Executors.newFixedThreadPool(threadPoolSize) }

    /**
     * Keyed by entity id. Changed by startTask and cancel, and by CallbackHandler on the main
     * looper.
     */
    internal val tasks = ArrayMap<Int, DownloadTask>()
    private val callbackHandler = CallbackHandler(this, callback)
    
    fun startTask(entity: DownloadEntity) {
        // Any earlier task for this id is cancelled first. Its runnables still post results, but
        // the handler drops cancelled ones, so old segments cannot refill or report into the new
        // task.
        val task = tasks[entity.id]
        task?.let {
            cancel(it)
        }
        
        // Copies the URLs into a queue that submitSegments consumes from the head.
        val newTask = DownloadTask(entity.id, ArrayDeque(entity.segmentUrls))
        submitSegments(entity, newTask, runnableQueueingSize)
        tasks[entity.id] = newTask
    }
    
    private fun submitSegments(
        entity: DownloadEntity, task: DownloadTask, count: Int,
    ) {
        // Taking the minimum keeps the loop from polling past the end of the queue, so poll never
        // returns null below.
        val urlCount = Math.min(count, task.urls.size)
        
        for (i in 1..urlCount) {
            val segment = Segment(entity, task.urls.poll()!!)
            val runnable = DownloadRunnable(entity, segment, callbackHandler)
            executorService.submit(runnable)
            // Tracks the runnables in flight, so cancel can flag them and the handler can tell
            // when the task is finished.
            task.runnables.add(runnable)
        }
    }
    
    /**
     * Only sets flags: runnables already queued return at their first check, and one mid-download
     * stops before writing. Each one still posts a result, which the handler ignores.
     */
    internal fun cancel(task: DownloadTask) {
        task.runnables.forEach {
            it.cancelled = true
        }
    
        tasks.remove(task.id)
    }
    
    internal class DownloadTask(val id: Int, val urls: ArrayDeque<String>) {
        val runnables = ArrayList<DownloadRunnable>()
    }
    
    internal class DownloadRunnable(
        val entity: DownloadEntity,
        val segment: Segment,
        uiHandler: CallbackHandler,
    ) : Runnable {

        /**
         * Written by cancel on the caller's thread and read on worker and main threads.
         */
        @Volatile
        var cancelled = false
        /**
         * Stays unset when execute throws, which is why run checks isInitialized before closing
         * it.
         */
        private lateinit var response: Response
        @JvmField var error: Downloader.Error? = null
        /**
         * If the handler has been collected, postResult silently drops the result.
         */
        private val handlerRef = WeakReference(uiHandler)

        // Deletes the partially written segment file
        private val revertRunnable = Runnable {
            val deleted = File(segment.filePath).delete()

            writeFailedMessage("revertRunnable, ${segment.name} delete success: $deleted").also {
                if (BuildConfig.isLoggable) {
                    Log.w(TAG, it)
                }
            }
        }

        /**
         * postResult sits in finally, so the handler hears from every run, including early
         * returns, cancellations and exceptions thrown out of writeFile.
         */
        override fun run() {
            try {
                if (cancelled) {
                    return
                }

                download()

                // Here writeFile is skipped, so the response would otherwise never be closed. The
                // cancel check is repeated because the flag may have been set while the request
                // was running.
                if (cancelled || isError) {
                    if (::response.isInitialized) {
                        Util.closeQuietly(response)
                    }
                    return
                }

                writeFile()

            } finally {
                postResult()
            }
        }

        private val isError: Boolean
            get() = error != null

        /**
         * Leaves response set and error null only when the response is successful and has a body.
         * Any other outcome records a typed error.
         */
        private fun download() {
            try {
                response = execute()
            } catch (e: IOException) {
                e.printStackTrace()
                setError(
                    Error(
                        Error.TYPE.NETWORK_ERROR,
                        downloadFailedMessage("the request could not be executed")
                    )
                )
                return
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                setError(
                    Error(
                        Error.TYPE.ILLEGAL_STATE,
                        downloadFailedMessage("the call has already been executed")
                    )
                )
                return
            }

            if (!response.isSuccessful) {
                // Sorts by the hundreds digit: 404 gives 4 (client error), 503 gives 5 (server
                // error), and anything else that is not 2xx, such as 304, goes to the other-HTTP
                // type.
                val httpException = when (response.code / 100) {
                    4 -> Error.TYPE.HTTP_CLIENT_ERROR
                    5 -> Error.TYPE.HTTP_SERVER_ERROR
                    else -> Error.TYPE.HTTP_OTHER_ERROR
                }

                setError(
                    Error(
                        httpException,
                        downloadFailedMessage("code: ${response.code}")
                    )
                )
                return
            }

            if (response.body == null) {
                setError(
                    Error(
                        Error.TYPE.IO_EXCEPTION,
                        downloadFailedMessage("response body null")
                    )
                )
                return
            }
        }

        private fun execute(): Response {
            val okHttpClient = MpdGlobals.okHttpClient

            return okHttpClient.newCall(
                Request.Builder()
                    .url(segment.url)
                    .build()
            ).execute()
        }

        private fun downloadFailedMessage(msg: String): String {
            return "download segment ${segment.name} failed, $msg"
        }

        private fun writeFailedMessage(msg: String): String {
            return "write segment ${segment.name} failed, $msg"
        }

        /**
         * The message is logged only in loggable builds, but the error is always stored for the
         * handler to read.
         */
        private fun setError(error: Error) {
            error.msg.also {
                if (BuildConfig.isLoggable) {
                    Log.e(TAG, it)
                }
            }
            this.error = error
        }

        private fun postResult() {
            handlerRef.get()?.also { handler ->
                val msg = handler.obtainMessage()
                // 0 is the only message kind the handler acts on; the runnable itself travels in
                // obj.
                msg.what = 0
                msg.obj = this
                msg.sendToTarget()
            }
        }

        @Throws(IOException::class)
        private fun writeFile() {
            val file = File(segment.filePath)
            val folder = file.parentFile

            // mkdirs returns false when the folder already exists, so isDirectory lets existing
            // folders through.
            if (folder.mkdirs() || folder.isDirectory) {
                val inputStream = BufferedInputStream(response.body?.source()?.inputStream())
                var outputStream: BufferedOutputStream? = null

                try {
                    outputStream = BufferedOutputStream(FileOutputStream(file), BUFFER_SIZE)
                    val data = ByteArray(BUFFER_SIZE)
                    var count: Int

                    // Copies until read returns -1 at the end of the stream. Cancellation is not
                    // checked inside this loop.
                    while (inputStream.read(data).also { count = it } > 0) {
                        outputStream.write(data, 0, count)
                    }

                    outputStream.flush()

                } catch (e: IOException) {
                    e.printStackTrace()
                    // Deletes the partly written file before the error is recorded, so a failed
                    // segment leaves no truncated file behind.
                    revertRunnable.run()
                    setError(
                        Error(
                            Error.TYPE.IO_EXCEPTION,
                            writeFailedMessage(e.message ?: "")
                        )
                    )

                } finally {
                    // Closes both streams and the response whether or not the copy succeeded.
                    Util.closeQuietly(inputStream)
                    Util.closeQuietly(outputStream)
                    Util.closeQuietly(response)
                }

            } else {
                // The body is never read on this path, so the response is closed here.
                Util.closeQuietly(response)
                setError(
                    Error(
                        Error.TYPE.IO_EXCEPTION,
                        writeFailedMessage("can't create parent folder: ${folder.absolutePath}")
                    )
                )
            }
        }
    }

    internal class CallbackHandler(
        val downloader: SegmentDownloader2,
        private val callback: DownloadCallback,
    ) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)

            if (msg.what == 0) {
                val runnable = msg.obj as DownloadRunnable
                // A cancelled runnable's task has already been removed or replaced, so its result
                // must not touch the current task or reach the callback.
                if (runnable.cancelled) {
                    return
                }

                val task = downloader.tasks[runnable.entity.id]
                task?.also {
                    it.runnables.remove(runnable)

                    // The task is done only when no URLs are queued and none are in flight.
                    // Otherwise one more is submitted; once the queue is empty, submitSegments
                    // computes min(1, 0) and submits nothing.
                    if (it.urls.isEmpty() && it.runnables.isEmpty()) {
                        downloader.tasks.remove(runnable.entity.id)
                    } else {
                        downloader.submitSegments(runnable.entity, it, 1)
                    }
                }

                // Called after the bookkeeping, so the next segment has already been submitted
                // before the caller hears about this one.
                val error = runnable.error
                if (error != null) {
                    callback.onError(runnable.entity, runnable.segment, error)
                } else {
                    callback.onSuccess(runnable.entity, runnable.segment)
                }
            }
        }
    }
}
