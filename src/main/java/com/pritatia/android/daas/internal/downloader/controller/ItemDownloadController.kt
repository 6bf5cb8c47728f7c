/*
 * Manages episode downloads by admitting one entity at a time into the DOWNLOADING state and
 * marking the others PENDING in the DownloadRepository. An admitted entity is passed to a
 * DownloadExecutor, but only while the NetworkMonitor reports a valid network. The executor
 * reports back through an anonymous callback. Progress is written to the repository, and licence
 * needs and completion each launch a DownloadUseCase job keyed by the entity's episodeId. Errors
 * go to handleError. Cancelling stops both the executor's work and the use-case job for that
 * episodeId, so the two are always called together.
 */
package com.pritatia.android.daas.internal.downloader.controller

import android.content.Context
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.internal.downloader.executor.DownloadExecutor
import com.pritatia.android.daas.internal.utils.ConnectivityUtil
import com.pritatia.android.daas.internal.utils.InjectorUtil
import com.pritatia.android.daas.internal.utils.KKSLog
import download.callback.DownloadSuccessCallback
import download.callback.LicenseFetchCallback
import app.download2.DownloadEntity
import network.NetworkMonitor
import download.DownloadRepository
import app.downloader.usecase.completeDownloadContinuation
import app.downloader.usecase.DownloadUseCase
import app.downloader.usecase.fetchDrmLicenseData

class ItemDownloadController(
    context: Context,
    threadPoolSize: Int,
    private val downloadUseCase: DownloadUseCase,
    internal val downloadQueues: DownloadRepository,
    private val networkChangeHandler: NetworkMonitor,
    internal val callback: Callback
) {

    /**
     * The executor is built here with its callback, so every executor event for any entity flows
     * back through these four overrides.
     */
    internal val downloadExecutor: DownloadExecutor = InjectorUtil.provideDownloadExecutor(
        context, threadPoolSize, object : DownloadExecutor.Callback {
            override fun onCompleted(entity: DownloadEntity, jobId: String?) {
                KKSLog.i(TAG, "downloadCompleted() entity: $entity")
                // The completion job is keyed by episodeId, which lets cancelDownload stop it.
                // DownloadSuccessCallback receives the controller and the entity, while the job
                // runs completeDownloadContinuation with the executor's jobId.
                downloadUseCase.launchJob(
                    entity.episodeId,
                    DownloadSuccessCallback(this@ItemDownloadController, entity),
                    { completeDownloadContinuation(downloadUseCase, jobId, entity) }
                )
            }

            override fun onProgressUpdate(entity: DownloadEntity) {
                // Progress only updates the repository entry and does not touch the controller's
                // callback.
                downloadQueues.updateEntityState(entity)
            }

            override fun onNeedLicense(entity: DownloadEntity) {
                KKSLog.i(TAG, "startFetchLicense() entity: $entity")
                // The licence fetch runs as a use-case job under the same episodeId as the
                // download, so cancelJob for that id also stops it.
                downloadUseCase.launchJob(
                    entity.episodeId,
                    LicenseFetchCallback(0, this@ItemDownloadController, entity),
                    { downloadUseCase.fetchDrmLicenseData(entity) }
                )
            }

            override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
                handleError(entity, error)
            }
        })

    // Failures are only reported while the device is connected.
    internal fun handleError(entity: DownloadEntity, error: DaaSErrorEvent) {
        // While offline, the error is dropped: the entity keeps its current state, the executor is
        // not cancelled, and callback.onError is not called.
        if (ConnectivityUtil.inConnected(networkChangeHandler.context)) {
            downloadQueues.updateEntityState(entity, Download.State.FAILED)
            cancelDownload(entity)
            callback.onError(entity, error)
        }
    }

    fun queueDownload(entity: DownloadEntity) {
        // With MAX_WORKING at 1, one entity already downloading gives 1 >= 1, so the new entity is
        // stored as PENDING instead of starting.
        val isWorkingLimit = downloadQueues.getDownloadingEntities().size >= MAX_WORKING
        if (isWorkingLimit) {
            KKSLog.d("c", "achieve concurrent download limit")
        }
        if (!isWorkingLimit) {
            downloadQueues.updateEntityState(entity, Download.State.DOWNLOADING)
            startDownload(entity)
        } else {
            downloadQueues.updateEntityState(entity, Download.State.PENDING)
        }
    }

    fun startDownload(entity: DownloadEntity) {
        // A null value from hasValidNetwork counts as no network. The method then returns without
        // starting anything, and the state set by queueDownload, such as DOWNLOADING, is left
        // unchanged.
        val isOutNetwork = networkChangeHandler.hasValidNetwork.value != true
        if (isOutNetwork) {
            return
        }
        downloadExecutor.downloadItem(entity)
    }

    fun cancelDownload(entity: DownloadEntity) {
        // Both the executor's work and the use-case job must be cancelled, because licence and
        // completion steps run as jobs outside the executor.
        downloadExecutor.cancel(entity)
        downloadUseCase.cancelJob(entity.episodeId)
    }

    interface Callback {
        fun onSuccess(entity: DownloadEntity)
        fun onError(entity: DownloadEntity, error: DaaSErrorEvent)
    }

    companion object {
        private val TAG = ItemDownloadController::class.java.simpleName
        private const val MAX_WORKING = 1
    }
}
