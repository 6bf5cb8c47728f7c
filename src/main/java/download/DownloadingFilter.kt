/*
 * Accepts an entity only when its state is DOWNLOADING, usable wherever a (DownloadEntity) ->
 * Boolean is expected.
 */
package download

import app.download2.DownloadEntity
import com.pritatia.android.daas.downloader.data.Download

object DownloadingFilter: (DownloadEntity) -> Boolean {
    override fun invoke(entity: DownloadEntity): Boolean {
        return entity.state == Download.State.DOWNLOADING
    }
}
