package app.download2

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.daas.downloader.data.DrmScheme
import com.pritatia.android.daas.downloader.data.License
import com.pritatia.android.daas.downloader.data.LicenseTime
import com.pritatia.android.daas.downloader.data.ManifestItem
import com.pritatia.android.daas.downloader.data.Season
import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.daas.internal.dash.ContentProtection
import com.pritatia.android.daas.internal.utils.FileUtils
import java.util.Locale

/**
 * The composite key lets the same episode id exist once per account; saving the same (account_id,
 * id) pair twice refers to the same row.
 */
@Entity(tableName = "download", primaryKeys = ["account_id", "id"])
class DownloadEntity(
    @ColumnInfo(name = "account_id") var accountId: String,
    @ColumnInfo(name = "id") var episodeId: Int,
    var title: String,
    var duration: Long,
    @ColumnInfo(name = "end_start_time") var endStartTime: Long?,
    @Embedded var license: License,
    @Embedded var manifestItem: ManifestItem,
    @ColumnInfo(name = "source_type") var sourceType: String?,
    @ColumnInfo(name = "thumbnail_url") var thumbnailUrl: String,
    var sort: Double?,
    @Embedded var season: Season?,
    @ColumnInfo(name = "age_restriction") var ageRestriction: Int = 0,
    var state: Download.State = Download.State.PENDING,
    var progress: Int = 0,
    @ColumnInfo(name = "playback_position") var playbackPosition: Long = 0,
    @ColumnInfo(name = "folder_path") var folderPath: String = "",
    @ColumnInfo(name = "image_folder_path") var imageFolderPath: String = "",
    @ColumnInfo(name = "insert_timestamp") var insertTimestamp: Long = 0,
    @ColumnInfo(name = "thumbnail_seeking_url") var thumbnailSeekingUrl: String? = null,
    @ColumnInfo(name = "video_id") var videoId: String = "",
    @ColumnInfo(name = "video_title") var videoTitle: String = "",
) {

    /**
     * Builds an instance of empty strings, zeros, nulls and PENDING; with season null,
     * seriesFolderPath and seriesThumbnailPath return null, and with no seeking URL
     * thumbnailSeekingPath does too.
     */
    constructor() : this(
        "", 0, "", 0, null, License(0, LicenseTime(0, 0, null, null, null, null, null, null)),
        ManifestItem("", 0, 0), null, "", null, null, 0, Download.State.PENDING, 0, 0, "", "", 0, null, "", ""
    )

    /**
     * Declared outside the primary constructor, so it starts as WIDEVINE and has to be assigned
     * after construction; it is stored through DownloadConverters as the constant's name.
     */
    @ColumnInfo(name = "drm_scheme")
    var drmScheme: DrmScheme = DrmScheme.WIDEVINE

    @ColumnInfo(name = "is_license_downloaded")
    var isLicenseDownloaded: Boolean = false

    @Ignore
    var contentProtections: List<ContentProtection> = emptyList()

    @Ignore
    var totalSegmentsCount: Int = 0

    @Ignore
    var downloadedSegmentsCount: Int = 0

    @Ignore
    var needDownloadSegmentUrls: List<String> = emptyList()

    @Ignore
    var thumbnailSeekingSpriteList: List<String> = emptyList()

    /**
     * Example: imageFolderPath "/img", episodeId 7, sourceType "HD" gives "/img/episodes/7_hd";
     * with sourceType null it is "/img/episodes/7". Locale.US keeps the lower-casing independent
     * of the device locale.
     */
    val episodeFolderPath: String
        get() =
            buildString {
                append("$imageFolderPath/episodes/$episodeId")
                if (sourceType != null) {
                    append("_")
                    append(sourceType!!.lowercase(Locale.US))
                }
            }

    /**
     * folderPath is joined to the file name with no separator added, so "/dl/" plus a URL ending
     * in "a.mp4" yields "/dl/a.mp4" only if FileUtils.getFileName returns "a.mp4".
     */
    val videoFilePath: String
        get() = folderPath + FileUtils.getFileName(manifestItem.url)

    /**
     * Null when there is no season or the season has no series; otherwise, for series id 12 and
     * imageFolderPath "/img", "/img/series/12".
     */
    val seriesFolderPath: String?
        get() {
            val series = season?.series ?: return null
            return "$imageFolderPath/series/${series.id}"
        }

    /**
     * The result is seriesFolderPath followed directly by FileUtils.getFileName of the series
     * thumbnail URL, and it is null whenever seriesFolderPath is.
     */
    val seriesThumbnailPath: String?
        get() {
            val series = season?.series ?: return null
            val folderPath = seriesFolderPath ?: return null
            return buildString {
                append(folderPath)
                append(FileUtils.getFileName(series.thumbnailUrl))
            }
        }

    /**
     * Null when thumbnailSeekingUrl is null; otherwise episodeFolderPath followed by the URL's
     * file name. The return inside let exits the getter itself.
     */
    val thumbnailSeekingPath: String?
        get() {
            return thumbnailSeekingUrl?.let { url ->
                return "$episodeFolderPath${FileUtils.getFileName(url)}"
            }
        }

    // Unless playing, an active or queued download is reported as paused.
    fun toDownload(isPlaying: Boolean) =
        Download(
            id = episodeId,
            title = title,
            duration = duration,
            endStartTime = endStartTime,
            ageRestriction = ageRestriction,
            license = license,
            manifestItem = ManifestItem(manifestItem.url, manifestItem.height, manifestItem.size),
            sourceType = sourceType,
            thumbnailUrl = thumbnailUrl,
            sort = sort,
            season = season,
            state = if (!isPlaying && (state == Download.State.DOWNLOADING || state == Download.State.PENDING)) Download.State.PAUSE else state,
            progress = progress,
            playbackPosition = playbackPosition,
            drmScheme = drmScheme,
            thumbnailSeekingUrl = thumbnailSeekingUrl,
            videoId = videoId,
            videoTitle = videoTitle,
        ).apply {
            // imageFolderPath is copied onto the result so the Download shares this entity's image
            // root; accountId, folderPath, insertTimestamp, isLicenseDownloaded and the @Ignore
            // fields are not carried over.
            imageFolderPath = this@DownloadEntity.imageFolderPath
        }

    /**
     * Replaces license with a copy in which only the three end times in license.time change, taken
     * from the response; all other license and time values are kept, and the previous License
     * object is left untouched.
     */
    fun updateLicense(downloadResponse: DownloadResponse) {
        license = license.copy(
            time = license.time.copy(
                firstPlayEndAt = downloadResponse.firstPlayEndAt,
                afterFirstPlayEndAt = downloadResponse.afterFirstPlayEndAt,
                offlineEndAt = downloadResponse.offlineEndAt,
            )
        )
    }

    /**
     * Takes over content, state, progress, license flags and the in-memory segment data from the
     * other entity, but keeps this entity's key (accountId, episodeId), folderPath,
     * imageFolderPath, insertTimestamp and thumbnailSeekingSpriteList.
     */
    fun updateFrom(newStateEntity: DownloadEntity) {
        title = newStateEntity.title
        duration = newStateEntity.duration
        endStartTime = newStateEntity.endStartTime
        license = newStateEntity.license
        manifestItem = newStateEntity.manifestItem
        sourceType = newStateEntity.sourceType
        thumbnailUrl = newStateEntity.thumbnailUrl
        sort = newStateEntity.sort
        season = newStateEntity.season
        ageRestriction = newStateEntity.ageRestriction
        thumbnailSeekingUrl = newStateEntity.thumbnailSeekingUrl
        state = newStateEntity.state
        progress = newStateEntity.progress
        drmScheme = newStateEntity.drmScheme
        isLicenseDownloaded = newStateEntity.isLicenseDownloaded
        contentProtections = newStateEntity.contentProtections
        totalSegmentsCount = newStateEntity.totalSegmentsCount
        downloadedSegmentsCount = newStateEntity.downloadedSegmentsCount
        needDownloadSegmentUrls = newStateEntity.needDownloadSegmentUrls
        playbackPosition = newStateEntity.playbackPosition
        videoId = newStateEntity.videoId
        videoTitle = newStateEntity.videoTitle
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DownloadEntity) return false

        return accountId == other.accountId &&
                episodeId == other.episodeId &&
                title == other.title &&
                duration == other.duration &&
                endStartTime == other.endStartTime &&
                license == other.license &&
                manifestItem == other.manifestItem &&
                sourceType == other.sourceType &&
                thumbnailUrl == other.thumbnailUrl &&
                sort == other.sort &&
                season == other.season &&
                ageRestriction == other.ageRestriction &&
                state == other.state &&
                progress == other.progress &&
                playbackPosition == other.playbackPosition &&
                folderPath == other.folderPath &&
                imageFolderPath == other.imageFolderPath &&
                drmScheme == other.drmScheme &&
                isLicenseDownloaded == other.isLicenseDownloaded &&
                insertTimestamp == other.insertTimestamp &&
                thumbnailSeekingUrl == other.thumbnailSeekingUrl &&
                contentProtections == other.contentProtections &&
                totalSegmentsCount == other.totalSegmentsCount &&
                downloadedSegmentsCount == other.downloadedSegmentsCount &&
                needDownloadSegmentUrls == other.needDownloadSegmentUrls &&
                thumbnailSeekingSpriteList == other.thumbnailSeekingSpriteList &&
                videoId == other.videoId &&
                videoTitle == other.videoTitle
    }

    /**
     * Combines the same fields in the same order with the usual multiplier of 31. Null values add
     * 0, Int fields are added directly, and overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = accountId.hashCode()
        result = 31 * result + episodeId
        result = 31 * result + title.hashCode()
        result = 31 * result + duration.hashCode()
        result = 31 * result + (endStartTime?.hashCode() ?: 0)
        result = 31 * result + (license.hashCode())
        result = 31 * result + (manifestItem.hashCode())
        result = 31 * result + (sourceType?.hashCode() ?: 0)
        result = 31 * result + thumbnailUrl.hashCode()
        result = 31 * result + (sort?.hashCode() ?: 0)
        result = 31 * result + (season?.hashCode() ?: 0)
        result = 31 * result + ageRestriction
        result = 31 * result + state.hashCode()
        result = 31 * result + progress
        result = 31 * result + playbackPosition.hashCode()
        result = 31 * result + folderPath.hashCode()
        result = 31 * result + imageFolderPath.hashCode()
        result = 31 * result + drmScheme.hashCode()
        result = 31 * result + (if (isLicenseDownloaded) 1 else 0)
        result = 31 * result + insertTimestamp.hashCode()
        result = 31 * result + (thumbnailSeekingUrl?.hashCode() ?: 0)
        result = 31 * result + contentProtections.hashCode()
        result = 31 * result + totalSegmentsCount
        result = 31 * result + downloadedSegmentsCount
        result = 31 * result + needDownloadSegmentUrls.hashCode()
        result = 31 * result + thumbnailSeekingSpriteList.hashCode()
        result = 31 * result + videoId.hashCode()
        result = 31 * result + videoTitle.hashCode()
        return result
    }


    /**
     * Prints every field; episodeId appears under its column name "id", and the segment URL lists
     * are printed in full.
     */
    override fun toString(): String {
        return "DownloadEntity(" +
                "accountId=$accountId, " +
                "id=$episodeId, " +
                "title=$title, " +
                "duration=$duration, " +
                "endStartTime=$endStartTime, " +
                "license=$license, " +
                "manifestItem=$manifestItem, " +
                "sourceType=$sourceType, " +
                "thumbnailUrl=$thumbnailUrl, " +
                "sort=$sort, " +
                "season=$season, " +
                "ageRestriction=$ageRestriction, " +
                "state=$state, " +
                "progress=$progress, " +
                "playbackPosition=$playbackPosition, " +
                "folderPath=$folderPath, " +
                "imageFolderPath=$imageFolderPath, " +
                "drmScheme=$drmScheme, " +
                "isLicenseDownloaded=$isLicenseDownloaded, " +
                "insertTimestamp=$insertTimestamp, " +
                "thumbnailSeekingUrl=$thumbnailSeekingUrl, " +
                "contentProtections=$contentProtections, " +
                "totalSegmentsCount=$totalSegmentsCount, " +
                "downloadedSegmentsCount=$downloadedSegmentsCount, " +
                "needDownloadSegmentUrls=$needDownloadSegmentUrls, " +
                "thumbnailSeekingSpriteList=$thumbnailSeekingSpriteList, "+
                "videoId=$videoId, " +
                "videoTitle=$videoTitle)"
    }

}
