/*
 * Completes a license renewal for one entity. A success saves the new license through the renew
 * executor, stores the DRM scheme it reports and updates the entity in the download queues; it
 * does not call the controller's onSuccess. An error goes to the controller's error handler.
 */
package download.callback

import app.download2.DownloadEntity
import app.downloader.usecase.DownloadUseCase
import com.pritatia.android.daas.downloader.data.DrmScheme
import com.pritatia.android.daas.internal.downloader.controller.RenewController
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme

class RenewLicenseCallback(
    val entity: DownloadEntity,
    val controller: RenewController
) : (DownloadUseCase.Result<*>) -> Unit {
    override fun invoke(result: DownloadUseCase.Result<*>) {
        when (result) {
            is DownloadUseCase.Result.Success -> {
                controller.renewExecutor.apply {
                    KKSLog.i("RenewExecutor", "renewLicense entity ${entity.episodeId}")
                    this.licenseDownloader.saveLicense(entity = entity, kksDrmData = result.value as KKSDrmData)
                }
                // PLAYREADY stays PLAYREADY, and any other reported scheme is recorded as
                // WIDEVINE. The queue update below sees this value.
                entity.drmScheme = when((result.value as KKSDrmData).scheme) {
                    KKSDrmScheme.PLAYREADY -> DrmScheme.PLAYREADY
                    else -> DrmScheme.WIDEVINE
                }
                controller.downloadQueues.updateEntity(entity = entity)
            }

            is DownloadUseCase.Result.Error -> {
                controller.handleError(entity, result.value)
            }
        }
    }
}
