/*
 * Finishes a download through DownloadUseCase, fetching a token first when none is passed, and
 * turns any DaaSErrorEvent into Result.Error instead of letting it propagate.
 */
package app.downloader.usecase

import app.download2.DownloadEntity
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.internal.api.response.DownloadResponse

suspend fun completeDownloadContinuation(
    useCase: DownloadUseCase,
    token: String?,
    request: DownloadEntity,
): DownloadUseCase.Result<DownloadResponse> {
    return try {
        // A null token triggers a fetch, and a null fetched token becomes an empty string; a
        // non-null passed token is used as is.
        val realToken = token ?: useCase.fetchDownloadToken(request.episodeId, request.license.id).token.orEmpty()
        DownloadUseCase.Result.Success(useCase.completeDownloadRestful(request.episodeId, realToken))
    } catch (e: DaaSErrorEvent) {
        DownloadUseCase.Result.Error(e)
    }
}
