/*
 * Inserts one download record through the DAO; DBManager launches it on its IO scope.
 */
package app.downloader.usecase

import app.download2.DownloadEntity

class InsertDownloadCoroutine(private val dbManager: DBManager, private val entity: DownloadEntity) {
    suspend fun execute() {
        dbManager.holder.database.dao().insert(entity)
    }
}
