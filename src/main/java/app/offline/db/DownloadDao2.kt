package app.offline.db

import androidx.lifecycle.LiveData
import entity.DownloadEntity

/** DAO of the offline `download` table (implemented by DownloadDaoImpl, used by OfflineRepository). */
interface DownloadDao2 {
    fun loadDownloads(): LiveData<List<DownloadEntity>>
    fun insertDownload(download: DownloadEntity)
    fun updateDownload(download: DownloadEntity)
    fun deleteDownload(download: DownloadEntity)
}
