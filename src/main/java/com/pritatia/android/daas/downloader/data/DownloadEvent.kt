/*
 * Represents download outcomes as a sealed hierarchy, so a `when` expression can cover every case.
 * Item events carry the affected Download, and failures also carry a DaaSErrorEvent.
 */
package com.pritatia.android.daas.downloader.data

import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent

sealed class DownloadEvent {
    data class ItemAdded(val item: Download) : DownloadEvent()
    data class ItemDownloaded(val item: Download) : DownloadEvent()
    data class ItemDownloadError(val item: Download, val error: DaaSErrorEvent) : DownloadEvent()
    data class ItemRenewSuccess(val item: Download) : DownloadEvent()
    data class ItemRenewError(val item: Download, val error: DaaSErrorEvent) : DownloadEvent()
    /**
     * Unlike the per-item events, completion events carry an error that may be null.
     */
    data class SynCompleted(val error: DaaSErrorEvent?) : DownloadEvent()
    data class DeleteCompleted(val deleteItems: List<Download>, val error: DaaSErrorEvent?) : DownloadEvent()
}
