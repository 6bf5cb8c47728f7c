package app.downloader.usecase

import app.download2.DownloadEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DBManager (val holder: DownloadDatabaseHolder) {
    /**
     * SupervisorJob keeps one failed update from cancelling the scope for later updates.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun updateDownload(entity: DownloadEntity) {
        scope.launch {
            holder.database.dao().update(entity)
        }
    }
}
