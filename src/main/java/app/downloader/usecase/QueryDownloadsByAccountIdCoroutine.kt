/*
 * Loads one account's download records and passes them to a callback.
 */
package app.downloader.usecase

import app.download2.DownloadEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class QueryDownloadsByAccountIdCoroutine(
    private val dbManager: DBManager,
    private val accountId: String,
    private val callback: (List<DownloadEntity>) -> Unit
) {
    suspend fun execute() {
        val results = dbManager.holder.database.dao().queryDownloadsByAccountId(accountId)
        // The query runs on the calling coroutine's dispatcher; only the callback is moved to the
        // main thread.
        withContext(Dispatchers.Main) {
            callback.invoke(results)
        }
    }
}
