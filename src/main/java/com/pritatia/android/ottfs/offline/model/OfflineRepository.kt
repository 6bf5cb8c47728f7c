/*
 * Passes writes straight through to the download DAO without switching threads, and serves reads
 * from one LiveData list.
 */
package com.pritatia.android.ottfs.offline.model

import androidx.lifecycle.LiveData
import com.pritatia.android.ottfs.offline.db.DownloadDatabase
import entity.DownloadEntity

class OfflineRepository(private val downloadDB: DownloadDatabase) {
    companion object

    /**
     * Queried once at construction, so every getDownloads caller shares this same LiveData.
     */
    private val downloadList: LiveData<List<DownloadEntity>> = downloadDB.downloadDao().loadDownloads()

    fun getDownloads() = downloadList

    fun insertDownload(download: DownloadEntity) {
        downloadDB.downloadDao().insertDownload(download)
    }

    fun updateDownload(download: DownloadEntity) {
        downloadDB.downloadDao().updateDownload(download)
    }

    fun deleteDownload(download: DownloadEntity) {
        downloadDB.downloadDao().deleteDownload(download)
    }
}
