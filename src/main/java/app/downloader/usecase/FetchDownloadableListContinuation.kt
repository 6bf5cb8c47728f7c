/*
 * Fetches the downloadable items for a download ID by suspending on a callback-based data source
 * call through a cancellable continuation, then converting the response into a list inside a
 * Result.
 */
package app.downloader.usecase

import app.downloader.usecase.DownloadUseCase.Result
import com.pritatia.android.daas.downloader.data.Downloadable
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.internal.api.response.GetDownloadInfoResponse
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun DownloadUseCase.fetchDownloadableList(
    downloadId: Int
): Result<List<Downloadable>> =
    try {
        val result = suspendCancellableCoroutine<GetDownloadInfoResponse> { continuation ->
            val callback = DownloadInfoResultCallback(continuation)
            // The numeric ID is sent as its string form.
            dataSource.getDownloadInfo(downloadId.toString(), callback)
        }

        Result.Success(responseConverter.getDownloadableList(result))
    } catch (e: DaaSErrorEvent) {
        // Only DaaSErrorEvent becomes Result.Error; any other exception propagates to the caller.
        Result.Error(e)
    }
