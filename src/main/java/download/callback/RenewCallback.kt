/*
 * Handles the result of refreshing one entity's state during a renewal, then either continues to
 * the renewal itself or reports back to the controller.
 */
package download.callback

import app.download2.DownloadEntity
import app.downloader.usecase.DownloadUseCase
import com.pritatia.android.daas.internal.downloader.controller.RenewController

class RenewCallback(
    val entity: DownloadEntity,
    val controller: RenewController
) : (DownloadUseCase.Result<*>) -> Unit {
    override fun invoke(result: DownloadUseCase.Result<*>) {
        when (result) {
            is DownloadUseCase.Result.Success -> {
                entity.updateFrom(newStateEntity = result.value as DownloadEntity)
                // This is checked after updateFrom, so the fresh state decides. A progress of 100
                // goes on to renew, while a value such as 80 clears the license flag and reports
                // success.
                if (entity.progress == 100) {
                    controller.renewExecutor.renew(entity)
                } else {
                    entity.isLicenseDownloaded = false
                    controller.callback.onSuccess(entity)
                }
            }

            is DownloadUseCase.Result.Error -> {
                controller.handleError(entity, result.value)
            }
        }
    }
}
