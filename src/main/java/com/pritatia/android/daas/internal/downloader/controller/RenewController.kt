/*
 * Renews the DRM licence of an entity already in the DownloadRepository. renew saves the entity's
 * current licence in a SparseArray keyed by episodeId and launches startDownload as a use-case
 * job. The RenewExecutor then calls back to fetch licence data and to complete the download, each
 * as a job under the same episodeId. On an error, handleError puts the saved licence back on the
 * entity, drops the saved copy, cancels both the executor and the job, and reports
 * callback.onFailed. Entries in licenses are removed only in handleError.
 */
package com.pritatia.android.daas.internal.downloader.controller

import android.content.Context
import android.util.SparseArray
import com.pritatia.android.daas.downloader.data.License
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.internal.downloader.executor.RenewExecutor
import com.pritatia.android.daas.internal.utils.InjectorUtil
import com.pritatia.android.daas.internal.utils.KKSLog
import download.callback.RenewCallback
import download.callback.RenewLicenseCallback
import download.callback.RenewResponseCallback
import app.download2.DownloadEntity
import download.DownloadRepository
import app.downloader.usecase.completeDownloadContinuation
import app.downloader.usecase.DownloadUseCase
import app.downloader.usecase.fetchDrmLicenseData
import app.downloader.usecase.startDownload
import com.pritatia.android.daas.downloader.data.Download

class RenewController(
    context: Context,
    internal val downloadQueues: DownloadRepository,
    private val downloadUseCase: DownloadUseCase,
    internal val callback: Callback
) {
    /**
     * The map is private, so only renew writes entries and only handleError reads or removes them.
     */
    private val licenses = SparseArray<License>()

    internal val renewExecutor: RenewExecutor =
        InjectorUtil.provideRenewExecutor(context, object : RenewExecutor.Callback {
            override fun onRenewLicense(entity: DownloadEntity) {
                KKSLog.i(TAG, "startRenewDrmLicense() entity: $entity")
                // The licence request runs as a job keyed by episodeId, so cancelRenew's cancelJob
                // for that id stops it.
                downloadUseCase.launchJob(
                    entity.episodeId,
                    RenewLicenseCallback(entity, this@RenewController),
                    { downloadUseCase.fetchDrmLicenseData(entity) }
                )
            }

            override fun onFinishRenew(entity: DownloadEntity, jobId: String?) {
                KKSLog.i(TAG, "renewCompleted() entity: $entity")
                // The jobId from the executor is handed to completeDownloadContinuation to finish
                // the renewed download.
                downloadUseCase.launchJob(
                    entity.episodeId,
                    RenewResponseCallback(entity, this@RenewController),
                    { completeDownloadContinuation(downloadUseCase, jobId, entity) }
                )
            }

            override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
                handleError(entity, error)
            }
        })

    internal fun handleError(entity: DownloadEntity, error: DaaSErrorEvent) {
        // If no licence was saved for this episodeId, for example when renew was never called, the
        // entity keeps whatever licence it has now.
        licenses.get(entity.episodeId)?.let { license ->
            entity.license = license
        }
        licenses.remove(entity.episodeId)
        // Cancelling runs before the callback, so onFailed sees work that has already stopped.
        cancelRenew(entity)
        callback.onFailed(entity, error)
    }

    /**
     * Asks the server again for the download's licence; RenewCallback then renews the local
     * licence of a finished download. The old licence is kept for handleError.
     */
    fun renew(download: Download) {
        // An id that is not in the repository returns silently, and neither callback method is
        // called.
        val entity = downloadQueues.findEntityById(download.id) ?: return
        // put replaces any earlier saved licence for this episodeId. A second renew call therefore
        // saves whatever licence the entity holds at that moment.
        licenses.put(entity.episodeId, entity.license)
        downloadUseCase.launchJob(entity.episodeId, RenewCallback(entity, this)) {
            downloadUseCase.startDownload(entity)
        }
    }

    fun cancelRenew(entity: DownloadEntity) {
        renewExecutor.cancel(entity)
        downloadUseCase.cancelJob(entity.episodeId)
    }

    interface Callback {
        fun onSuccess(entity: DownloadEntity)
        fun onFailed(entity: DownloadEntity, error: DaaSErrorEvent)
    }

    companion object {
        private val TAG = RenewController::class.java.simpleName
    }
}
