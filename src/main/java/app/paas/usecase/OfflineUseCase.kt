/*
 * Plays content that has already been downloaded. start queues a job that calls loadContentInfo,
 * which finds the matching Download in the downloader's live list, stores it in downloadItem and
 * posts the content info. The job then passes the content to the caller's onStart on the main
 * thread, checks the license and download state, builds a ContentBundle that points at the
 * download's local manifest, and posts it. restart reposts that bundle. Saving the playback
 * position only works once loadContentInfo has set downloadItem.
 */
package app.paas.usecase

import kotlinx.coroutines.Dispatchers
import app.paas.usecase.PaaSPlayerListener.PlaybackResult
import app.paas.usecase.PaaSPlayerListener.RequestType
import app.player.model.ContentBundle
import app.player4.toOfflineContent
import ads.StreamSource
import app.data.PlaybackDataRepository
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.paas.internal.common.api.data.Drm
import com.pritatia.android.paas.internal.common.api.data.Manifest
import com.pritatia.android.paas.player.common.ContentType
import com.pritatia.android.paas.player.common.PremiumExtra
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.event.error.PaaSErrorEvent
import com.pritatia.android.paas.player.common.event.error.PaaSInternalErrorType
import kotlinx.coroutines.withContext
import player.ReFetchTokenAction

internal class OfflineUseCase(api: PlaybackDataRepository, contentId: String) :
    PaaSBaseUseCase(api, contentId) {
    /**
     * Set only by loadContentInfo. updatePlaybackTime checks whether it is initialized, and start
     * reads it only after loadContentInfo has returned.
     */
    private lateinit var downloadItem: Download

    override fun preloadContent(contentId: String) {}

    /**
     * A null time saves nothing and leaves the stored position as it was.
     */
    override fun end(contentId: String, time: Int?, reset: Boolean) {
        if (time != null) {
            updatePlaybackTime(time, contentId, reset)
        }
    }

    override fun updatePlaybackTime(time: Int, contentId: String, reset: Boolean) {
        // With reset, zero is saved instead of the time. For example, time 95 with reset gives 0
        // ms; without reset it gives 95000 ms.
        val timeSeconds = if (reset) 0 else time

        // Saves nothing until loadContentInfo has found a download.
        if (!::downloadItem.isInitialized) return

        d("Offline playback time: $timeSeconds")
        // The 1000L literal makes the product a Long, so large second values cannot overflow Int.
        val millis = timeSeconds * 1000L
        d("Offline playback time Long: $millis")

        // When there is no downloader, nothing is saved.
        val d = api.api.downloader ?: return
        d.updatePlaybackPosition(downloadItem, millis)
        d.updateFirstPlayTime(downloadItem)
    }

    override fun start(contentId: String, title: String?, playerUrl: String?, onStart: suspend (Content) -> PaaSErrorEvent?) {
        // Runs as a queued START request. If loadContentInfo throws, it has already posted the
        // failure, and the job ends there.
        queueJob(scope, RequestType.START, {
            val content = loadContentInfo(contentId)

            val error = withContext(Dispatchers.Main) {
                onStart.invoke(content)
            }

            // A non-null error from onStart is posted as the failure, and no bundle is built.
            if (error != null) {
                this.postResponse(PlaybackResult.Failure(error))
                return@queueJob
            }

            val downloadItem = this.downloadItem

            // Expiry is checked before the DOWNLOADED state, so an expired item reports
            // CONTENT_EXPIRED whatever its download state.
            if (!downloadItem.isLicenseValid() || downloadItem.state == Download.State.EXPIRED) {
                this.postResponse(PlaybackResult.Failure(PaaSErrorEvent.PaaSInternalError(
                    PaaSInternalErrorType.CONTENT_EXPIRED)))
                return@queueJob
            }

            if (downloadItem.state != Download.State.DOWNLOADED) {
                this.postResponse(PlaybackResult.Failure(PaaSErrorEvent.PaaSInternalError(
                    PaaSInternalErrorType.CONTENT_NOT_DOWNLOADED)))
                return@queueJob
            }

            val offlineThumbnailUrl = getOfflineThumbnailUrl(this.downloadItem)

            val drm = Drm(name = downloadItem.drmScheme.name)
            // Builds a "dash" manifest from the download's own manifest URL, and the same URL is
            // also wrapped as a NoneSource.
            val manifest = Manifest("dash", emptyList(),
                downloadItem.manifestItem.url, StreamSource.NoneSource(downloadItem.manifestItem.url))
            // Stored so that restart can post the same bundle again.
            contentBundle = ContentBundle(drm, content, title, manifest, listOf(), offlineThumbnailUrl)

            this.postResponse(PlaybackResult.Success(contentBundle, RequestType.START))
        })
    }

    override fun fetchPlaybackToken(contentId: String, title: String?, onTokenLoaded: ReFetchTokenAction) {
        // No token is requested; the callback runs at once.
        onTokenLoaded.invoke()
    }

    /**
     * Reposts the bundle from the last start without reloading anything.
     */
    override fun restart(contentId: String, title: String?) {
        postResponse(PlaybackResult.Success(contentBundle, RequestType.RESTART))
    }

    override val logTag: String
        get() = ContentType.Offline.name

    override fun onPremiumExtra(extra: PremiumExtra?) {
    }

    override fun onReleaseSubclassImpl() {
    }

    suspend fun getOfflineThumbnailUrl(download: Download): String? {
        val url = download.thumbnailSeekingUrl
        // An empty URL is treated the same as a missing one and returns null.
        return if (url.isNullOrEmpty()) null else url
    }

    suspend fun loadContentInfo(contentId: String): Content.Offline {
        val downloader = api.api.downloader
        if (downloader == null) {
            val error = PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.NO_DOWNLOADER)
            e("${RequestType.GET_CONTENT_INFO}: $error")
            this.postResponse(PlaybackResult.Failure(error))
            throw error
        }
        // Matches by comparing contentId with the string form of each item's id, and the first
        // match wins. A null list value counts as no match.
        val item = downloader.getLiveDownloadList().value?.find { contentId == it.id.toString() }
        if (item == null) {
            val error = PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.NO_DOWNLOAD_FILE)
            e("${RequestType.GET_CONTENT_INFO}: $error")
            this.postResponse(PlaybackResult.Failure(error))
            throw error
        }

        d("Download Item: $item")

        // Stored before the conversion so that later calls can use this download.
        downloadItem = item!!

        val videoInfo = item.toOfflineContent()
        videoInfo.also {
            // The content info is posted as a GET_CONTENT_INFO success as well as returned.
            this.postResponse(PlaybackResult.Success(it, RequestType.GET_CONTENT_INFO))
        }
        return videoInfo
    }
}
