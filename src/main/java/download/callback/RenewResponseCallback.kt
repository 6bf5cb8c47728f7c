/*
 * Applies a renewal response to one entity. On success it copies license data from the
 * DownloadResponse into the entity before reporting through the controller's callback, so the
 * listener sees the updated license fields. Errors go to handleError.
 */
package download.callback

import app.download2.DownloadEntity
import app.downloader.usecase.DownloadUseCase
import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.daas.internal.downloader.controller.RenewController

class RenewResponseCallback(
    val entity: DownloadEntity,
    val controller: RenewController
) : (DownloadUseCase.Result<*>) -> Unit {
    override fun invoke(result: DownloadUseCase.Result<*>) {
        when (result) {
            is DownloadUseCase.Result.Success -> {
                entity.updateLicense(downloadResponse = result.value as DownloadResponse)
                controller.callback.onSuccess(entity = entity)
            }

            is DownloadUseCase.Result.Error -> {
                controller.handleError(entity, result.value)
            }
        }
    }
}
