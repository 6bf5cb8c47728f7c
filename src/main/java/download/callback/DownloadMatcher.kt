/*
 * Serves two unrelated roles chosen by mode: mode 0 returns whether an entity's episodeId equals a
 * download's id, and any other mode passes an Int remaining time to a presenter's view and returns
 * Unit.
 */
package download.callback

import app.download2.DownloadEntity
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.paas.internal.mobile.service.PaaSPresenterImpl

class DownloadMatcher(
    val target: Any,
    val mode: Int
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        when (mode) {
            0 -> {
                return (p1 as DownloadEntity).episodeId == (target as Download).id
            }

            else -> {
                (target as PaaSPresenterImpl).view.apply {
                    updateEndRollRemainTime((p1 as Int))
                }
                return Unit
            }
        }
    }

}
