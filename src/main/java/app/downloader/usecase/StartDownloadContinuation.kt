/*
 * Starts a download by fetching a download token, creating the download with that token, updating
 * the stored entity's license from the result and returning that same entity, or a DaaS error, as
 * a Result.
 */
package app.downloader.usecase

import app.downloader.usecase.DownloadUseCase.Result
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import app.download2.DownloadEntity

suspend fun DownloadUseCase.startDownload(download: DownloadEntity): Result<DownloadEntity> {
    return try {
        // The token request uses the license ID as its object ID, while createDownload is given
        // the episode ID.
        val download2 = fetchDownloadToken(
            episodeId = download.episodeId,
            objectId = download.license.id
        ).let { tokenResponse ->
            createDownload(
                objectId = download.episodeId,
                downloadToken = tokenResponse.token.orEmpty()
            )
        }

        download.updateLicense(download2)

        Result.Success(download)
    } catch (e: DaaSErrorEvent) {
        Result.Error(e)
    }
}
