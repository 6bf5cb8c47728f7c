/*
 * Handles the result of a download request for one entity. On success it points the entity's URLs
 * at local files, marks it DOWNLOADED and notifies the controller's callback. On error it passes
 * the error to the controller.
 */
package download.callback

import app.download2.DownloadEntity
import app.downloader.usecase.DownloadUseCase
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.daas.internal.downloader.controller.ItemDownloadController
import com.pritatia.android.daas.internal.utils.FileUtils

class DownloadSuccessCallback(
    val controller: ItemDownloadController,
    val entity: DownloadEntity
) : (DownloadUseCase.Result<*>) -> Unit {
    override fun invoke(result: DownloadUseCase.Result<*>) {
        when (result) {
            is DownloadUseCase.Result.Success -> {
                entity.updateLicense(result.value as DownloadResponse)
                // These URLs are rewritten before updateEntityState and onSuccess, so both receive
                // an entity that already refers to local paths. For thumbnailUrl, only the file
                // name of the old URL is kept and appended to episodeFolderPath.
                entity.manifestItem = entity.manifestItem.copy(url = entity.videoFilePath)
                entity.thumbnailSeekingUrl = entity.thumbnailSeekingPath
                entity.thumbnailUrl = entity.episodeFolderPath + FileUtils.getFileName(entity.thumbnailUrl)
                // The series image points at the copy BitmapDownloader saved under seriesThumbnailPath.
                entity.season?.updateSeriesImageUrl(entity.seriesThumbnailPath!!)
                controller.downloadQueues.updateEntityState(entity, Download.State.DOWNLOADED)
                controller.callback.onSuccess(entity)
            }

            is DownloadUseCase.Result.Error -> {
                controller.handleError(entity, result.value)
            }
        }
    }
}
