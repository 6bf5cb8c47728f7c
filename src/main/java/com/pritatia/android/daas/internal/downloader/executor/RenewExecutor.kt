/*
 * Renews the licence of a downloaded item in two stages that share one dedicated handler thread.
 * MPDDownloader re-reads the manifest, and its success is forwarded as onRenewLicense;
 * LicenseDownloader's result is forwarded as onFinishRenew. Errors from either stage go to the
 * same onError. Nothing in this class starts licenseDownloader, so the licence stage is left to
 * whoever handles onRenewLicense.
 */
package com.pritatia.android.daas.internal.downloader.executor

import android.content.Context
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import app.download2.DownloadEntity
import app.downloader.usecase.DownloadHandlerThread

internal class RenewExecutor(context: Context, private val callback: Callback) {

    interface Callback {
        fun onRenewLicense(entity: DownloadEntity)
        fun onFinishRenew(entity: DownloadEntity, license: String?)
        fun onError(entity: DownloadEntity, error: DaaSErrorEvent)
    }

    /**
     * Re-reads the manifest of a finished download; its licence is fetched next.
     */
    fun renew(entity: DownloadEntity) {
        mpdDownloader.startDownload(entity)
    }

    /**
     * Cancels both stages because either one may be pending for the entity.
     */
    fun cancel(entity: DownloadEntity) {
        mpdDownloader.cancelDownload(entity)
        licenseDownloader.cancelTask(entity)
    }

    val mpdDownloader: MPDDownloader
    val licenseDownloader: LicenseDownloader

    init {
        // Started before either downloader is built so their posts have a running looper; sharing
        // it runs both stages in order on one thread.
        val thread = DownloadHandlerThread("renew_handler_thread")
        thread.start()
        mpdDownloader = MPDDownloader(thread, object : MPDDownloader.Callback {
            // The pending segment URLs are dropped; renewal only needs the manifest to be read
            // again.
            override fun onSuccess(entity: DownloadEntity, urls: List<String>) {
                callback.onRenewLicense(entity)
            }

            override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
                callback.onError(entity, error)
            }
        })
        // applicationContext keeps this long-lived executor from holding a shorter-lived Context.
        licenseDownloader = LicenseDownloader(context.applicationContext, thread, object : LicenseDownloader.Callback {
            override fun onSuccess(entity: DownloadEntity, license: String?) {
                callback.onFinishRenew(entity, license)
            }

            override fun onError(entity: DownloadEntity, error: DaaSErrorEvent) {
                callback.onError(entity, error)
            }
        })
    }
}
