/*
 * Loads the download records that belong to any account other than the given one and delivers them
 * to a callback.
 */
package app.downloader.usecase

import app.download2.DownloadEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QueryDownloadsExceptAccountIdCoroutine(
    private val dbManager: DBManager,
    private val accountId: String,
    private val callback: (List<DownloadEntity>) -> Unit
) {
    suspend fun execute() {
        // When launched from DBManager, this query runs on its IO scope, off the main thread.
        val results = dbManager.holder.database.dao().queryDownloadsExceptAccountId(accountId)
        withContext(Dispatchers.Main) {
            callback.invoke(results)
        }
    }
}
