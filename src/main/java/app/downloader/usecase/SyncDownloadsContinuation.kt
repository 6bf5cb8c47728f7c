/*
 * Syncs downloads with the server: each download is converted to a response object, all of them go
 * into one request, and the callback-based call is suspended on through a cancellable continuation
 * handed to a ListCallback.
 */
package app.downloader.usecase

import app.downloader.usecase.DownloadUseCase.Result
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.internal.api.response.DownloadResponse
import sync.SyncDownloadRequest
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun DownloadUseCase.syncDownloads(downloads: List<Download>): Result<List<Any?>> =
    try {
        // An empty input list still produces a request, just with no entries.
        val downloadResponses = downloads.map { it.toDownloadResponse() }
        val request = SyncDownloadRequest(downloadResponses)

        val result = suspendCancellableCoroutine<List<DownloadResponse>> { continuation ->
            val callback = ListCallback(continuation)
            dataSource.syncDownloadsRestful(request, callback)
        }

        // The response list is returned as it came back, with no conversion, which fits the
        // List<Any?> result type.
        Result.Success(result)
    } catch (e: DaaSErrorEvent) {
        Result.Error(e)
    }
