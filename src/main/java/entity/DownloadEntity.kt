package entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.pritatia.android.ottfs.offline.dash.ContentProtection
import com.pritatia.android.ottfs.offline.model.Download

/**
 * One row of the offline `download` table: the video id, its manifest URL, where the manifest and
 * its segments are kept on the device, the download state and progress, and whether the offline
 * licence has been fetched.
 */
@Entity(tableName = "download")
class DownloadEntity(
    @PrimaryKey
    @ColumnInfo(name = "id")
    var id: Int = 0,
    @ColumnInfo(name = "mpd_url")
    var mpdUrl: String = "",
    @ColumnInfo(name = "mpd_file_path")
    var mpdFilePath: String = "",
    @ColumnInfo(name = "folder_path")
    var folderPath: String = "",
) {
    @ColumnInfo(name = "state")
    var state: Download.State = Download.State.UN_DOWNLOAD

    @ColumnInfo(name = "progress")
    var progress: Int = 0

    @ColumnInfo(name = "is_license_downloaded")
    var isLicenseDownloaded: Boolean = false

    fun toDownload(): Download = Download(id, mpdUrl, state, progress, mpdFilePath)

    // Filled from the MPD by MpdDownloadManager and counted by Downloader; not stored in the table.
    @Ignore
    var totalSegments: Int = 0

    @Ignore
    var completedSegments: Int = 0

    /** Segment urls still to fetch. */
    @Ignore
    var segmentUrls: List<String> = emptyList()

    /** Protection data of the first representation, for the offline licence. */
    @Ignore
    var contentProtections: List<ContentProtection> = emptyList()
}
