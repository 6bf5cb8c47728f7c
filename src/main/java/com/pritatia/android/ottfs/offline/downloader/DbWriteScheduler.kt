/*
 * Turns download-record writes into Runnables that run on the single DbUpdateThread, so
 * OfflineRepository inserts, updates and deletes happen off the caller's thread, one at a time, in
 * the order they were posted.
 */
package com.pritatia.android.ottfs.offline.downloader

import com.pritatia.android.ottfs.offline.model.OfflineRepository
import entity.DownloadEntity

internal class DbWriteScheduler(
    val updateThread: DbUpdateThread,
    val repository: OfflineRepository
) {
    /** Kind of database write performed by [DbWriteTask]. */
    enum class WriteType { INSERT, UPDATE, DELETE }

    /**
     * Holds the entity reference passed in, so the write stores whatever the entity contains at
     * the moment run executes.
     */
    class DbWriteTask(
        private val type: WriteType,
        private val repository: OfflineRepository,
        private val downloadEntity: DownloadEntity
    ) : Runnable {
        override fun run() {
            when (type) {
                WriteType.INSERT -> repository.insertDownload(downloadEntity)
                WriteType.UPDATE -> repository.updateDownload(downloadEntity)
                WriteType.DELETE -> repository.deleteDownload(downloadEntity)
            }
        }
    }

    /** Posts one write of [entity]: 1 insert, 2 update, 3 delete (as Downloader calls it). */
    fun schedule(entity: DownloadEntity, type: Int) {
        // The code is shifted to a zero-based enum index, e.g. 2 gives index 1, UPDATE; a code of
        // 0 or above 3 throws ArrayIndexOutOfBoundsException here before anything is posted.
        updateThread.post(DbWriteTask(WriteType.values()[type - 1], repository, entity))
    }
}
