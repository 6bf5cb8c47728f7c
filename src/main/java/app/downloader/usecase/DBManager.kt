/*
 * Runs download-record database work on a background IO scope; each call launches a separate job
 * and returns to the caller at once.
 */
package app.downloader.usecase

import app.download2.DownloadEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class DBManager (val holder: DownloadDatabaseHolder) {
    /**
     * SupervisorJob keeps one failed database job from cancelling the scope, so later calls still
     * launch.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Jobs run concurrently, so calls made in order may reach the database in a different order.
     */
    fun updateDownload(entity: DownloadEntity) {
        scope.launch {
            holder.database.dao().update(entity)
        }
    }

    fun insertDownload(entity: DownloadEntity) {
        scope.launch {
            InsertDownloadCoroutine(this@DBManager, entity).execute()
        }
    }

    fun deleteDownload(entity: DownloadEntity) {
        scope.launch {
            DeleteDownloadCoroutine(this@DBManager, entity).execute()
        }
    }

    /**
     * Hands the downloads of every other account to callback on the main thread.
     */
    fun queryDownloadsExceptAccountId(accountId: String, callback: (List<DownloadEntity>) -> Unit) {
        scope.launch {
            QueryDownloadsExceptAccountIdCoroutine(this@DBManager, accountId, callback).execute()
        }
    }
}
