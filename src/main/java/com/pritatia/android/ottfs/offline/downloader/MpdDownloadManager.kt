/*
 * Prepares DASH manifests for offline downloads. executeTask posts a DownloadRunnable to the
 * downloader thread. The runnable either reads a saved manifest or fetches one over HTTP and trims
 * it to one video and one audio representation, then works out which segment files are still
 * missing. Failures are stored in the runnable's error field rather than thrown. Every run ends by
 * sending its result through UiHandler on the main looper to the DownloadCallback. runningTasks
 * maps task id to the live runnable, so a repeated executeTask cancels the older one and that
 * runnable's result is dropped.
 */
package com.pritatia.android.ottfs.offline.downloader

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import androidx.collection.ArrayMap
import app.concurrent.BuildConfig
import com.google.android.exoplayer2.util.Util
import com.pritatia.android.ottfs.offline.dash.MediaPresentationDescription
import com.pritatia.android.ottfs.offline.downloader.Downloader.Error
import mpd.MpdGlobals
import fa.MpdParser
import okhttp3.Request
import okhttp3.Response
import entity.DownloadEntity
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.StringReader
import java.io.StringWriter
import java.lang.ref.WeakReference
import org.xmlpull.v1.XmlPullParserException

class MpdDownloadManager internal constructor(private val downloader: DbUpdateThread, callback: DownloadCallback) {
    private val uiHandler: UiHandler
    /**
     * Keyed by DownloadEntity id. Entries are removed by cancelTask or by UiHandler once a result
     * for a task that was not cancelled arrives.
     */
    internal val runningTasks = ArrayMap<Int, DownloadRunnable>()

    interface DownloadCallback {
        fun onError(task: DownloadEntity, error: Error)
        fun onSuccess(task: DownloadEntity, segments: List<String>)
    }

    internal class DownloadRunnable(val task: DownloadEntity, uiHandler: UiHandler) : Runnable {
        /**
         * Written by cancelTask on the caller's thread, and read both by the worker between steps
         * and by UiHandler on the main thread.
         */
        @Volatile
        var cancelled: Boolean = false

        /**
         * Holds the first failure; run checks it after each step and stops there, and UiHandler
         * uses it to choose onError over onSuccess.
         */
        var error: Error? = null
        private val uiHandlerRef: WeakReference<UiHandler> = WeakReference(uiHandler)
        /**
         * Set only by downloadMpd, so generateMpd can read it only on the fresh-download path;
         * when a saved manifest is reused, it stays unset.
         */
        private lateinit var mpdStr: String
        lateinit var mpd: MediaPresentationDescription

        /**
         * Filled by prepareDownloadSegments with the remote URLs whose local file is missing or
         * empty; passed to onSuccess.
         */
        val segmentUrlsToDownload = ArrayList<String>()

        val forwardRunnable: Runnable = ForwardRunnable()
        val deleteRunnable: Runnable = DeleteFileRunnable()

        override fun run() {
            try {
                // Even this early return goes through the finally block, so a result message is
                // still posted; UiHandler then ignores it as cancelled.
                if (cancelled) {
                    return
                }
                val mpdFile = File(task.mpdFilePath)
                // A missing or zero-length manifest file counts as absent, so the manifest is
                // downloaded and trimmed again instead of parsed from disk.
                if (!mpdFile.exists() || mpdFile.length() <= 0) {
                    downloadMpd()
                    if (cancelled || error != null) return
                    generateMpd()
                    if (cancelled || error != null) {
                        return
                    }
                } else {
                    try {
                        mpd = FileReader(File(task.mpdFilePath)).use { MediaPresentationDescription.create(task.mpdUrl, it) }
                    } catch (e: XmlPullParserException) {
                        reportError(Error(Error.TYPE.MPD_PARSER_ERROR, "loadMPD ${task.mpdUrl} failed, " + Log.getStackTraceString(e)))
                    } catch (e: IllegalArgumentException) {
                        reportError(Error(Error.TYPE.MPD_PARSER_ERROR, "loadMPD ${task.mpdUrl} failed, " + Log.getStackTraceString(e)))
                    } catch (e: IOException) {
                        reportError(Error(Error.TYPE.IO_EXCEPTION, "loadMPD ${task.mpdUrl} failed, " + Log.getStackTraceString(e)))
                    }
                    if (cancelled || error != null) {
                        return
                    }
                }
                prepareDownloadSegments()
            } finally {
                // Always runs, whether the steps succeeded, failed or stopped for cancellation, so
                // every posted runnable reports back exactly once.
                notifyResult()
            }
        }

        private fun downloadMpd() {
            val mpdUrl = task.mpdUrl
            var response: Response? = null
            try {
                response = fetchMpdResponse()
                // A completed call with a non-2xx status is reported as NETWORK_ERROR rather than
                // thrown.
                if (!response.isSuccessful) {
                    return reportError(Error(Error.TYPE.NETWORK_ERROR, "downloadMPD $mpdUrl failed, code: " + response.code))
                }
                val body = response.body
                if (body == null) {
                    return reportError(Error(Error.TYPE.NETWORK_ERROR, "downloadMPD $mpdUrl failed, response body null"))
                }
                // Keeps the raw text because generateMpd rewrites this string, not the parsed
                // model.
                mpdStr = body.string()
                mpd = MediaPresentationDescription.create(mpdUrl, mpdStr)
            } catch (e: IOException) {
                e.printStackTrace()
                return reportError(Error(Error.TYPE.IO_EXCEPTION, "downloadMPD $mpdUrl failed, " + Log.getStackTraceString(e)))
            } catch (e: IllegalStateException) {
                return reportError(Error(Error.TYPE.ILLEGAL_STATE, "downloadMPD $mpdUrl failed, " + Log.getStackTraceString(e)))
            } catch (e: XmlPullParserException) {
                return reportError(Error(Error.TYPE.MPD_PARSER_ERROR, "downloadMPD $mpdUrl failed, " + Log.getStackTraceString(e)))
            } catch (e: IllegalArgumentException) {
                return reportError(Error(Error.TYPE.MPD_PARSER_ERROR, "downloadMPD $mpdUrl failed, " + Log.getStackTraceString(e)))
            } finally {
                try {
                    // The response is closed on every path, including the early error returns
                    // above.
                    response?.close()
                } catch (e: Exception) {
                    // a failed close is not reported
                }

            }

        }

        private fun fetchMpdResponse(): Response {
            val client = MpdGlobals.okHttpClient
            val request = Request.Builder()
                    .url(task.mpdUrl)
                    .build()
            return client.newCall(request).execute()
        }

        private fun reportError(error: Error) {
            val msg = error.msg
            // Logging depends on the build flag, but the error field is always set.
            if (BuildConfig.isLoggable) {
                Log.e("h", msg)
            }
            this.error = error
        }

        private fun prepareDownloadSegments() {
            val mpd = this.mpd
            // Called twice on the same manifest: with an empty prefix it yields remote URLs, with
            // the folder prefix it yields local paths. The loop pairs them by index, so both lists
            // must line up one to one.
            val urls = MpdParser.getSegmentUrls(mpd, "")
            val paths = MpdParser.getSegmentUrls(mpd, task.folderPath + "/")
            for (i in paths.indices) {
                val file = File(paths[i])
                // Example: with 10 segments of which 3 already exist with nonzero length, 7 URLs
                // are queued, totalSegments is 10 and completedSegments is 3.
                if (file.exists() && file.length() > 0) continue
                segmentUrlsToDownload.add(urls[i])
            }
            task.totalSegments = urls.size
            task.segmentUrls = segmentUrlsToDownload
            task.completedSegments = urls.size - segmentUrlsToDownload.size
            // Content protection is taken only from the first representation of the first
            // adaptation set of the first period; any empty level gives an empty list.
            task.contentProtections = if (mpd.periods.isNotEmpty() && mpd.periods[0].adaptationSets.isNotEmpty() && mpd.periods[0].adaptationSets[0].representations.isNotEmpty()) {
                mpd.periods[0].adaptationSets[0].representations[0].contentProtections
            } else {
                Log.e("c", "period or adaptationSet is empty")
                emptyList()
            }
        }

        private fun generateMpd() {
            val mpdUrl = task.mpdUrl
            val outFilePath = task.mpdFilePath
            val origin = mpd
            val repIds = ArrayList<String>()
            // At most one video/mp4 and one audio/mp4 representation id is kept; a missing type is
            // simply left out of repIds.
            val videoRep = MpdParser.getRepresentation(origin, "video/mp4")
            if (videoRep != null) {
                repIds.add(videoRep.id)
            }
            val audioRep = MpdParser.getRepresentation(origin, "audio/mp4")
            if (audioRep != null) {
                repIds.add(audioRep.id)
            }

            val mpdStr = this.mpdStr
            val `in` = StringReader(mpdStr)
            val out = StringWriter()
            val genSelectedRepMPD = GenSelectedRepMPD(repIds, `in`, out)
            var bw: BufferedWriter? = null
            try {
                genSelectedRepMPD.generate()
                bw = BufferedWriter(FileWriter(outFilePath))
                bw.write(genSelectedRepMPD.writer.toString())
                bw.flush()
                // Re-parses the trimmed output so the mpd field, and so the segment list built
                // later, reflects only the kept representations, matching the file just written.
                mpd = MediaPresentationDescription.create(mpdUrl, genSelectedRepMPD.writer.toString())
            } catch (e: XmlPullParserException) {
                return reportError(Error(Error.TYPE.MPD_PARSER_ERROR, "generateMPD $mpdUrl failed, " + Log.getStackTraceString(e)))
            } catch (e: IllegalArgumentException) {
                return reportError(Error(Error.TYPE.MPD_PARSER_ERROR, "generateMPD $mpdUrl failed, " + Log.getStackTraceString(e)))
            } catch (e: IOException) {
                return reportError(Error(Error.TYPE.IO_EXCEPTION, "generateMPD $mpdUrl failed, " + Log.getStackTraceString(e)))
            } finally {
                Util.closeQuietly(genSelectedRepMPD.writer)
                Util.closeQuietly(bw)
            }
        }

        private fun notifyResult() {
            // On failure the saved manifest file is deleted so that the next run downloads it
            // again instead of reusing a partial or bad copy.
            if (error != null) {
                forwardRunnable.run()
            }
            val uiHandler = uiHandlerRef.get()
            // The handler is only weakly held; if it has been collected, the result is not
            // delivered anywhere.
            if (uiHandler != null) {
                val msg = uiHandler.obtainMessage()
                msg.what = MSG_RESULT
                msg.obj = this
                msg.sendToTarget()
            }
        }

        private inner class DeleteFileRunnable : Runnable {
            override fun run() {
                File(task.mpdFilePath).delete()
            }
        }

        private inner class ForwardRunnable : Runnable {
            override fun run() {
                deleteRunnable.run()
            }
        }

    }

    internal class UiHandler(val downloadTask: MpdDownloadManager, val callback: DownloadCallback) : Handler(Looper.getMainLooper()) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_RESULT -> {
                    val task = msg.obj as DownloadRunnable
                    // Results of cancelled runnables are dropped before touching runningTasks, so
                    // they cannot remove a newer runnable registered under the same id.
                    if (task.cancelled) return
                    downloadTask.runningTasks.remove(task.task.id)
                    if (task.error != null) {
                        callback.onError(task.task, task.error!!)
                    } else {
                        callback.onSuccess(task.task, task.segmentUrlsToDownload)
                    }
                }
            }
        }
    }

    init {
        uiHandler = UiHandler(this, callback)
    }

    internal fun cancelTask(runnable: DownloadRunnable) {
        runnable.cancelled = true
        // Besides setting the flag, which the worker checks between steps, the manifest file is
        // deleted by a job posted to the downloader.
        downloader.post(runnable.forwardRunnable)
        runningTasks.remove(runnable.task.id)
    }

    fun executeTask(task: DownloadEntity) {
        // At most one runnable per task id: an older one is cancelled first, and cancelTask
        // removes it from the map before the new one is stored.
        var taskRunnable: DownloadRunnable? = runningTasks[task.id]
        if (taskRunnable != null) {
            cancelTask(taskRunnable)
        }
        taskRunnable = DownloadRunnable(task, uiHandler)
        downloader.post(taskRunnable)
        // Stored after posting; the map entry is what a later executeTask or cancel for the same
        // id will find.
        runningTasks[task.id] = taskRunnable
    }

    companion object {
        const val DEFAULT_INDEX = 0

        // message sent to the UI handler when a download runnable has finished
        private const val MSG_RESULT = 0
    }
}
