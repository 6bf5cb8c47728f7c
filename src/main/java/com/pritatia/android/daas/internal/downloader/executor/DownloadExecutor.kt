/*
 * Runs the download of one entity as a chain of stages: the manifest first, then the thumbnail
 * seeking VTT, the thumbnail bitmap and finally the media segments. The segment stage is given
 * threadPoolSize, while the others share the one worker thread. Each stage's success callback
 * starts the next stage, and every stage's error goes straight to the outer Callback. When no
 * segment is left, the executor reports onNeedLicense for protected content without a stored
 * license, or onCompleted otherwise. Progress and segment counts are kept on the entity itself.
 */
package com.pritatia.android.daas.internal.downloader.executor

import android.content.Context
import app.download2.DownloadEntity
import app.downloader.usecase.DownloadHandlerThread
import com.pritatia.android.daas.downloader.data.Segment
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.internal.utils.KKSLog
import util.FileUtils
import java.io.File

internal class DownloadExecutor(
    context: Context,
    threadPoolSize: Int,
    val callback: Callback
) {
    /**
     * Started as soon as the executor is built, and shared by the manifest, VTT, bitmap and
     * license stages and by removeAsync.
     */
    val workerThread = DownloadHandlerThread("download_handler_thread").also {
        it.start()
    }
    /**
     * Its callback reads thumbnailSeekingVttDownloader, which is initialized further down; the
     * property is only read when the callback runs, after construction.
     */
    val mpdDownloader = MPDDownloader(workerThread, object : MPDDownloader.Callback {
        override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
            callback.onError(entity, error)
        }

        override fun onSuccess(entity: DownloadEntity, segmentUrls: List<String>) {
            // An empty list of segment URLs from the manifest means nothing is left to fetch, so
            // the VTT, bitmap and segment stages are all skipped.
            val isAllSegmentsDownloaded = segmentUrls.isEmpty()
            if (isAllSegmentsDownloaded) {
                // A license is asked for only when the content has protections and none is stored
                // yet; otherwise the entity completes with a null token.
                if (!entity.isLicenseDownloaded && entity.contentProtections.isNotEmpty()) {
                    callback.onNeedLicense(entity)
                } else {
                    callback.onCompleted(entity, null)
                }
            } else {
                // Start downloading thumbnail seeking vtt
                thumbnailSeekingVttDownloader.execute(entity)
            }
        }
    })
    val bitmapDownloader = BitmapDownloader(
        workerThread,
        object : BitmapDownloader.Callback {
            override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
                callback.onError(entity, error)
            }

            override fun onSuccess(entity: DownloadEntity) {
                // The bitmap is the last step before the media segments.
                segmentDownloader.execute(entity)
            }
        },
    )
    /**
     * This class only cancels the license stage and never starts it; that stage's success passes
     * the license token on to onCompleted.
     */
    val licenseDownloader = LicenseDownloader(
        context.applicationContext,
        workerThread,
        object : LicenseDownloader.Callback {
            override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
                callback.onError(entity, error)
            }

            override fun onSuccess(entity: DownloadEntity, token: String?) {
                callback.onCompleted(entity, token)
            }
        },
    )
    val segmentDownloader = SegmentDownloader(
        object : SegmentDownloader.Callback {
            override fun onError(
                entity: DownloadEntity,
                segment: Segment,
                error: DaaSErrorEvent
            ) {
                callback.onError(entity, error)
            }

            override fun onSuccess(entity: DownloadEntity, segment: Segment) {
                // The count lives on the entity, so every segment callback for that entity adds to
                // the same total.
                entity.downloadedSegmentsCount += 1
                // Integer percent, rounded down: 3 of 7 segments gives 3 / 7 * 100 = 42.86, stored
                // as 42.
                val progress =
                    (entity.downloadedSegmentsCount.toFloat() / entity.totalSegmentsCount * 100).toInt()
                KKSLog.d(
                    TAG,
                    "segment ${segment.name} download success, progress: $progress% (${entity.downloadedSegmentsCount} / ${entity.totalSegmentsCount})"
                )

                // onProgressUpdate fires only when the whole percent changes, so with 1000
                // segments it fires about once every ten segments.
                if (progress != entity.progress) {
                    entity.progress = progress
                    callback.onProgressUpdate(entity)
                }
                // Completion needs the count to reach the total exactly; clearing
                // needDownloadSegmentUrls records that no segment is left to fetch.
                if (entity.downloadedSegmentsCount == entity.totalSegmentsCount) {
                    KKSLog.d(TAG, "all segments download complete")
                    entity.needDownloadSegmentUrls = emptyList()
                    if (!entity.isLicenseDownloaded && entity.contentProtections.isNotEmpty()) {
                        callback.onNeedLicense(entity)
                    } else {
                        callback.onCompleted(entity, null)
                    }
                }
            }
        },
        threadPoolSize,
    )
    val thumbnailSeekingVttDownloader =
        ThumbnailSeekingVttDownloader(
            workerThread,
            object : ThumbnailSeekingVttDownloader.Callback {
                override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
                    callback.onError(entity, error)
                }

                override fun onSuccess(entity: DownloadEntity) {
                    // Start downloading thumbnail
                    bitmapDownloader.execute(entity)
                }
            },
        )

    /**
     * Starts the chain with the entity's manifest.
     */
    fun downloadItem(entity: DownloadEntity) {
        mpdDownloader.startDownload(entity)
    }

    /**
     * Stops every stage of the entity; files already written stay.
     */
    fun cancel(entity: DownloadEntity) {
        // Every stage is told to cancel, since the entity may be in any of them; cancelTask
        // ignores episodes it does not hold.
        mpdDownloader.cancelDownload(entity)
        thumbnailSeekingVttDownloader.cancel(entity)
        bitmapDownloader.cancel(entity)
        segmentDownloader.cancel(entity)
        licenseDownloader.cancelTask(entity)
    }

    /**
     * Deletes the entity's files on the worker thread: its download folder, its episode images
     * and, for the last episode of a series (removeSeriesImages), the series images too.
     */
    fun removeAsync(entity: DownloadEntity, removeSeriesImages: Boolean) {
        // Deletion is posted to the worker thread, so the call returns at once; a null
        // seriesFolderPath skips the series step even when removeSeriesImages is true.
        workerThread.post {
            FileUtils.delete(File(entity.folderPath))
            FileUtils.delete(File(entity.episodeFolderPath))
            if (removeSeriesImages) {
                entity.seriesFolderPath?.let { FileUtils.delete(File(it)) }
            }
        }
    }

    /**
     * onError carries only the entity and the error, not the stage or the segment that failed.
     */
    interface Callback {
        fun onProgressUpdate(entity: DownloadEntity)
        fun onCompleted(entity: DownloadEntity, token: String?)
        fun onError(entity: DownloadEntity, error: DaaSErrorEvent)
        fun onNeedLicense(entity: DownloadEntity)
    }

    companion object {
        private const val TAG = "DownloadExecutor"
    }
}
