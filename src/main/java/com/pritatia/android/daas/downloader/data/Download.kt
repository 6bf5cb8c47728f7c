package com.pritatia.android.daas.downloader.data

import app.download2.DownloadEntity
import com.pritatia.android.daas.internal.api.response.DownloadResponse
import com.pritatia.android.daas.internal.utils.FileUtils
import com.pritatia.android.daas.internal.utils.InjectorUtil

data class Download(
    val id: Int,
    var title: String,
    var duration: Long,
    var endStartTime: Long?,
    var ageRestriction: Int,
    var license: License,
    var manifestItem: ManifestItem,
    var sourceType: String?,
    var thumbnailUrl: String,
    var sort: Double?,
    var season: Season?,
    var state: State = State.PENDING,
    var progress: Int = 0,
    var playbackPosition: Long = 0L,
    var drmScheme: DrmScheme = DrmScheme.WIDEVINE,
    var thumbnailSeekingUrl: String? = null,
    val videoId: String,
    val videoTitle: String
) {
    /**
     * Declared in the body, so the data class's equals, hashCode, copy and toString leave it out;
     * it stays empty until set, so thumbnailFilePath is then only the file name.
     */
    internal var imageFolderPath: String = ""

    /**
     * Recomputed on every read, so it follows later changes to imageFolderPath or thumbnailUrl; no
     * separator is inserted, so the folder path must already end with one.
     */
    val thumbnailFilePath: String
        get() = imageFolderPath + FileUtils.getFileName(thumbnailUrl)

    enum class State {
        DOWNLOADED,
        DOWNLOADING,
        PAUSE,
        PENDING,
        EXPIRED,
        FAILED
    }

    companion object {
        /**
         * Other fields take their defaults: PENDING, zero progress and playback position, and
         * Widevine. Only the manifest item at streamIndex is kept, so streamIndex must be a valid
         * index into manifestItems.
         */
        fun create(downloadable: Downloadable, streamIndex: Int): Download {
            return Download(
                id = downloadable.itemId,
                title = downloadable.title,
                duration = downloadable.duration.toLong(),
                endStartTime = downloadable.endStartTime?.toLong(),
                ageRestriction = downloadable.ageRestriction,
                license = downloadable.license,
                manifestItem = downloadable.manifestItems[streamIndex],
                sourceType = downloadable.sourceType,
                thumbnailUrl = downloadable.imageUrl,
                sort = downloadable.sort,
                season = downloadable.season,
                thumbnailSeekingUrl = downloadable.thumbnailSeekingUrl,
                videoId = downloadable.videoId,
                videoTitle = downloadable.videoTitle
            )
        }
    }

    /**
     * Copies every constructor var, including state and progress, but never id, videoId,
     * videoTitle or imageFolderPath, so the instance keeps its identity and folder.
     */
    fun update(download: Download) {
        title = download.title
        duration = download.duration
        endStartTime = download.endStartTime
        license = download.license
        manifestItem = download.manifestItem
        sourceType = download.sourceType
        thumbnailUrl = download.thumbnailUrl
        sort = download.sort
        season = download.season
        state = download.state
        ageRestriction = download.ageRestriction
        progress = download.progress
        playbackPosition = download.playbackPosition
        drmScheme = download.drmScheme
        thumbnailSeekingUrl = download.thumbnailSeekingUrl
    }

    /**
     * The check is delegated to the license's time window; passing current tests validity at a
     * moment other than the one InjectorUtil reports.
     */
    fun isLicenseValid(current: Int = InjectorUtil.provideCurrentTime()): Boolean {
        return this.license.time.isValid(current)
    }

    /**
     * Each call stamps the entity with the wall-clock time in milliseconds, so two conversions of
     * the same download differ in that field.
     */
    fun toDownloadEntity(accountId: String, folderPath: String, imageFolderPath: String) = DownloadEntity(
        accountId,
        id,
        title,
        duration,
        endStartTime,
        license,
        manifestItem,
        sourceType,
        thumbnailUrl,
        sort,
        season,
        ageRestriction,
        state,
        progress,
        playbackPosition,
        folderPath,
        imageFolderPath,
        System.currentTimeMillis(),
        thumbnailSeekingUrl,
        videoId,
        videoTitle,
    )

    /**
     * Both ids are sent as strings, together with the three license end times.
     */
    fun toDownloadResponse() = DownloadResponse(
        id.toString(),
        license.id.toString(),
        license.time.firstPlayEndAt,
        license.time.afterFirstPlayEndAt,
        license.time.offlineEndAt
    )
}
