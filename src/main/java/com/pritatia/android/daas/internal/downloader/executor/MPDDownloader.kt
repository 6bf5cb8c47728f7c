/*
 * Loads a DASH manifest for a download entity on a handler thread and works out which segment
 * files still need downloading. startDownload posts one MpdDownloadTask per episode id and records
 * it in tasks. The task either fetches the manifest, filters its representations and writes it to
 * entity.videoFilePath, or parses a complete local copy, then matches local segment paths against
 * remote URLs. UiHandler's onDownloadFinished removes the task from tasks and reports either the
 * pending URLs or the recorded error to the Callback. cancelDownload flags the task and posts its
 * file-deleting runnable on the same thread.
 */
package com.pritatia.android.daas.internal.downloader.executor

import android.util.ArrayMap
import com.pritatia.android.daas.downloader.data.error.BasicNetworkErrorType
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.downloader.data.error.DaaSInternalErrorType
import com.pritatia.android.daas.downloader.data.error.ServerResponseErrorType
import com.pritatia.android.daas.internal.dash.MediaPresentationDescription
import com.pritatia.android.daas.internal.utils.ConnectUtils
import com.pritatia.android.daas.internal.utils.FileUtils
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.daas.internal.utils.MPDUtils
import app.download3.BaseDownloader
import app.download3.BaseDownloader.DownloadHandler
import app.download3.BaseDownloader.DownloadRunnable
import app.download3.RepresentationFilter
import app.download2.DownloadEntity
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedWriter
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.io.Reader
import java.io.StringReader
import java.io.StringWriter
import org.xmlpull.v1.XmlPullParserException
import app.downloader.usecase.DownloadHandlerThread

internal class MPDDownloader(
    private val thread: DownloadHandlerThread,
    callback: Callback
) : BaseDownloader() {
    interface Callback {
        fun onSuccess(entity: DownloadEntity, needDownloadSegmentUrls: List<String>)
        fun onError(entity: DownloadEntity, error: DaaSErrorEvent)
    }

    companion object {
        private const val TAG = "MPDDownloader"
    }

    private val uiHandler = UiHandler(this, callback)
    /**
     * Running tasks keyed by episodeId; an entry is removed on cancel or when UiHandler sees the
     * task finish, which lets the episode be started again.
     */
    private val tasks = ArrayMap<Int, MpdDownloadTask>()

    /**
     * A second call for an episode already in tasks is ignored, so each episode id has at most one
     * queued task here.
     */
    fun startDownload(entity: DownloadEntity) {
        KKSLog.i(TAG, "execute " + entity.episodeId + " runnable")
        if (tasks[entity.episodeId] != null) {
            KKSLog.i(TAG, "execute() " + entity.episodeId + " is downloading.")
            return
        }
        val task = MpdDownloadTask(entity, uiHandler)
        KKSLog.i(TAG, "executeRunnable() " + task.entity.episodeId + " runnable")
        thread.post(task)
        tasks[entity.episodeId] = task
    }

    /**
     * Re-posts through postDelayed rather than post, so a task handed back for another try runs
     * again later on the same thread.
     */
    override fun resubmit(task: DownloadRunnable) {
        KKSLog.i(TAG, "retryRunnable() " + task.entity.episodeId + " runnable")
        thread.postDelayed(task)
    }

    /**
     * An unknown episode is a no-op. The cancelled flag makes a still-queued run return at once,
     * and the delete runnable queues behind work already posted to the thread.
     */
    fun cancelDownload(entity: DownloadEntity) {
        val task = tasks[entity.episodeId]
        if (task != null) {
            KKSLog.i(TAG, "cancelRunnable() " + task.entity.episodeId + " runnable")
            task.cancelled = true
            thread.post(task.deleteRunnable)
            tasks.remove(task.entity.episodeId)
        }
    }

    private class MpdDownloadTask(entity: DownloadEntity, uiHandler: UiHandler) :
        DownloadRunnable(entity, uiHandler) {
        /**
         * Set only by fetchMpd; filterMpd reads it, so run calls filterMpd only after fetchMpd and
         * an isFinished check.
         */
        lateinit var mpdStr: String
        lateinit var mpd: MediaPresentationDescription
        /**
         * Remote URLs of unfinished segments; handed to the entity and to Callback.onSuccess.
         */
        val downloadUrls = ArrayList<String>()
        private val deleteTask = DeleteFileTask(entity)
        val deleteRunnable: Runnable = deleteTask

        /**
         * Supplies the same DeleteFileTask that cancelDownload posts, so the fallback removes the
         * manifest file at entity.videoFilePath.
         */
        override fun createFallbackRunnable(): Runnable {
            return deleteRunnable
        }

        /**
         * Assumes both URL lists have the same length and order. With 10 segments where only the
         * files at indices 2 and 7 are incomplete, downloadUrls gets allUrls[2] and allUrls[7],
         * totalSegmentsCount is 10 and downloadedSegmentsCount is 8.
         */
        private fun collectDownloadSegments() {
            val allUrls = MPDUtils.getDownloadSegmentUrls(mpd)
            val localUrls = MPDUtils.getDownloadSegmentUrls(mpd, entity.folderPath + "/")

            // Local paths line up with the remote URLs by index; keep the remote URL of every unfinished file.
            var index = 0
            for (url in localUrls) {
                val localFile = File(url)
                if (!FileUtils.isFileDownloadComplete(localFile)) {
                    downloadUrls.add(allUrls[index])
                }
                index++
            }
            entity.totalSegmentsCount = allUrls.size
            entity.needDownloadSegmentUrls = downloadUrls
            entity.downloadedSegmentsCount = allUrls.size - downloadUrls.size
            entity.contentProtections = MPDUtils.getDownloadContentProtections(mpd)
            KKSLog.d(
                TAG,
                "needDownloadSegmentUrls: (" + downloadUrls.size + "/" + allUrls.size + ")"
            )
        }

        /**
         * A complete local manifest skips the network and the filtering. The isFinished checks
         * stop the run after a failed step, and the finally block makes postResult run on every
         * path, including the early return on cancel.
         */
        override fun run() {
            try {
                if (cancelled) return
                val mpdLocalFile = File(entity.videoFilePath)
                if (!FileUtils.isFileDownloadComplete(mpdLocalFile)) {
                    fetchMpd()
                    if (isFinished()) return
                    filterMpd()
                    if (isFinished()) return
                } else {
                    // Parse errors map to MPD_PARSER_ERROR and read errors to IO_ERROR; either
                    // leaves mpd unset, and the isFinished check below ends the run.
                    try {
                        mpd = FileReader(mpdLocalFile).use { fileReader ->
                            MediaPresentationDescription.create(
                                entity.manifestItem.url,
                                fileReader
                            )
                        }
                    } catch (e: IllegalArgumentException) {
                        handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.MPD_PARSER_ERROR))
                    } catch (e: IOException) {
                        handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
                    }
                    if (isFinished()) return
                }
                collectDownloadSegments()
            } finally {
                postResult()
            }
        }

        /**
         * Plain synchronous GET on the manifest URL; the caller owns the returned Response and
         * must close it.
         */
        @Throws(IOException::class)
        private fun requestMpd(): Response {
            val request = Request.Builder()
                .url(entity.manifestItem.url)
                .build()
            return ConnectUtils.okhttpClientBase.newCall(request).execute()
        }

        /**
         * A non-successful status reports NETWORK_ERROR and a null body EMPTY_RESPONSE. Only a
         * parsed manifest sets both mpdStr and mpd, and the response is closed in finally whatever
         * the outcome.
         */
        private fun fetchMpd() {
            val mpdUrl = entity.manifestItem.url
            var response: Response? = null
            try {
                response = requestMpd()
                if (!response.isSuccessful) {
                    handleFailed(DaaSErrorEvent.BasicNetworkError(BasicNetworkErrorType.NETWORK_ERROR))
                } else {
                    val responseBody = response.body
                    if (responseBody == null) {
                        handleFailed(DaaSErrorEvent.ServerResponseError(ServerResponseErrorType.EMPTY_RESPONSE))
                    } else {
                        mpdStr = responseBody.string()
                        mpd = MediaPresentationDescription.create(mpdUrl, mpdStr)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
            } catch (e: XmlPullParserException) {
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.MPD_PARSER_ERROR))
            } catch (e: IllegalArgumentException) {
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.MPD_PARSER_ERROR))
            } catch (e: IllegalStateException) {
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.ILLEGAL_STATE_ERROR))
            } finally {
                FileUtils.closeQuietly(TAG, response)
            }
        }

        // Keeps only the representations chosen for the item's height and saves the result as the local manifest.
        private fun filterMpd() {
            val mpdUrl = entity.manifestItem.url
            val mpdFilePath = entity.videoFilePath
            // Representation ids picked from the parsed manifest by the item's height;
            // RepresentationFilter keeps these when rewriting the raw text.
            val sparseRepresentationIds = MPDUtils.getBandWidthRepresentationIds(
                mpd, entity.manifestItem.height
            )
            val reader: Reader = StringReader(mpdStr)
            val writer = StringWriter()
            val mpdFilter = RepresentationFilter(sparseRepresentationIds, reader, writer)
            var fileWriter: BufferedWriter? = null
            try {
                mpdFilter.filterManifest()
                val resultText = mpdFilter.writer.toString()
                // FileWriter replaces any earlier manifest at this path with the filtered text.
                fileWriter = BufferedWriter(FileWriter(mpdFilePath))
                fileWriter.write(resultText)
                fileWriter.flush()
                // Re-parses the filtered text so that collectDownloadSegments lists segments only
                // for the kept representations.
                mpd = MediaPresentationDescription.create(mpdUrl, mpdFilter.writer.toString())
            } catch (e: XmlPullParserException) {
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.MPD_PARSER_ERROR))
            } catch (e: IllegalArgumentException) {
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.MPD_PARSER_ERROR))
            } catch (e: IOException) {
                handleFailed(DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.IO_ERROR))
            } finally {
                FileUtils.closeQuietly(TAG, mpdFilter.writer as StringWriter)
                FileUtils.closeQuietly(TAG, fileWriter)
            }
        }

        /**
         * Deletes only the manifest file at videoFilePath; segment files under folderPath are left
         * alone.
         */
        private class DeleteFileTask(private val entity: DownloadEntity) : Runnable {
            override fun run() {
                FileUtils.deleteLocalFile(entity.videoFilePath)
            }
        }
    }

    private class UiHandler(downloader: MPDDownloader, private val callback: MPDDownloader.Callback) :
        DownloadHandler(downloader) {
        private val mpdDownloader: MPDDownloader = downloader

        /**
         * Runnables of other types are ignored. A non-null errorEvent means a step called
         * handleFailed, so the error goes to onError; otherwise the collected URLs go to
         * onSuccess.
         */
        override fun onDownloadFinished(task: DownloadRunnable) {
            if (task !is MpdDownloadTask) return
            mpdDownloader.tasks.remove(task.entity.episodeId)
            val errorEvent = task.errorEvent
            if (errorEvent != null) {
                callback.onError(task.entity, errorEvent)
            } else {
                callback.onSuccess(task.entity, task.downloadUrls)
            }

        }
    }
}
