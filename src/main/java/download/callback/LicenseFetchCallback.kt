/*
 * Routes one callback to one of two jobs by mode: saving a fetched DRM license for a download
 * entity, or dropping a job from an ad manager's job list. In mode 0, a success saves the license
 * through the controller's executor, records the matching DRM scheme on the entity, then pushes
 * the updated entity into the download queues. An error goes to the controller's error handler.
 */
package download.callback

import app.download2.DownloadEntity
import app.downloader.usecase.DownloadUseCase
import kotlinx.coroutines.Job
import app.ads.MediaTailorAdSolutionManager
import com.pritatia.android.daas.downloader.data.DrmScheme
import com.pritatia.android.daas.internal.downloader.controller.ItemDownloadController
import com.pritatia.android.daas.internal.utils.KKSLog
import com.pritatia.android.ottfs.player.data.KKSDrmData
import com.pritatia.android.ottfs.player.data.KKSDrmScheme

/**
 * Mode 0 expects an ItemDownloadController as target, a DownloadEntity as extra and a
 * DownloadUseCase.Result as p1. Any other mode expects a MediaTailorAdSolutionManager and a
 * Job?, and ignores p1.
 */
class LicenseFetchCallback(
    val mode: Int,
    val target: Any,
    val extra: Any
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            0-> {

                // A p1 that is neither Success nor Error, including null, has no effect.
                when (p1) {
                    is DownloadUseCase.Result.Success<*> -> {
                        (target as ItemDownloadController).downloadExecutor.apply {
                                KKSLog.i("DownloadExecutor", "fetchLicense entity ${(extra as DownloadEntity).episodeId}")
                                this.licenseDownloader.saveLicense(entity = extra as DownloadEntity, kksDrmData = p1.value as KKSDrmData)
                            }
                        (extra as DownloadEntity).drmScheme = when((p1.value as KKSDrmData).scheme) {
                            KKSDrmScheme.PLAYREADY -> DrmScheme.PLAYREADY
                            else -> DrmScheme.WIDEVINE
                        }
                        // This runs after the scheme is set, so the queues receive the entity with
                        // its new scheme.
                        target.downloadQueues.updateEntity(entity = extra)
                    }
                    is DownloadUseCase.Result.Error -> {
                        (target as ItemDownloadController).handleError(
                            entity = extra as DownloadEntity,
                            error = p1.value
                        )
                    }

                }
            }

            else -> {
                (target as MediaTailorAdSolutionManager)
                    .jobs
                    .remove(extra as Job?);
            }
        }

    }
}
