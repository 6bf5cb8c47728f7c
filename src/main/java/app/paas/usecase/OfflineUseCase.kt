package app.paas.usecase

import kotlinx.coroutines.Dispatchers
import app.player.model.ContentBundle
import app.player4.toOfflineContent
import ads.StreamSource
import app.data.PlaybackDataRepository
import com.pritatia.android.daas.downloader.Downloader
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

class OfflineUseCase(api: PlaybackDataRepository, contentId: String) :
    PaaSBaseUseCase(api, contentId) {
    private lateinit var downloadItem: Download

    override fun preloadContent(contentId: String) {}

    override fun onPlayTimeChanged(contentId: String, time: Int?, reset: Boolean) {
        if (time != null) {
            updatePlaybackTime(time, contentId, reset)
        }
    }

    override fun updatePlaybackTime(time: Int, contentId: String, reset: Boolean) {
        // A reset stores position 0 rather than the reported time.
        val timeSeconds = if (reset) 0 else time

        // Positions reported before loadContentInfo has set downloadItem are dropped, not
        // buffered.
        if (!::downloadItem.isInitialized) return

        d("Offline playback time: $timeSeconds")
        // Seconds to milliseconds, widened to Long before multiplying, e.g. 3_000_000 s gives
        // 3_000_000_000 ms without Int overflow.
        val millis = timeSeconds * 1000L
        d("Offline playback time Long: $millis")

        // Without a downloader nothing is stored.
        val d = (api.api.downloader as Downloader?) ?: return
        d.updatePlaybackPosition(downloadItem, millis)
        d.updateFirstPlayTime(downloadItem)
    }

    override fun startPlayback(contentId: String, title: String?, playerUrl: String?, onStart: (suspend (Content) -> PaaSErrorEvent?)?) {
        queueJob(scope, action = Events.Action.START, call = {
            val content = loadContentInfo(contentId)

            val error = withContext(Dispatchers.Main) {
                // onStart runs on the main thread; a non-null error aborts the start before any
                // download checks.
                onStart?.invoke(content)
            }

            if (error != null) {
                this.postResponse(Events.StateEvent.ContentError(error))
                return@queueJob
            }

            val downloadItem = this.downloadItem

            if (!downloadItem.isLicenseValid() || downloadItem.state == Download.State.EXPIRED) {
                this.postResponse(Events.StateEvent.ContentError(PaaSErrorEvent.PaaSInternalError(
                    PaaSInternalErrorType.CONTENT_EXPIRED)))
                return@queueJob
            }

            if (downloadItem.state != Download.State.DOWNLOADED) {
                this.postResponse(Events.StateEvent.ContentError(PaaSErrorEvent.PaaSInternalError(
                    PaaSInternalErrorType.CONTENT_NOT_DOWNLOADED)))
                return@queueJob
            }

            val offlineThumbnailUrl = getOfflineThumbnailUrl(this.downloadItem)

            val drm = Drm(downloadItem.drmScheme.name, 1)
            val manifest = Manifest("dash", emptyList(),
                downloadItem.manifestItem.url, StreamSource.NoneSource(downloadItem.manifestItem.url))
            contentBundle = ContentBundle(drm, content, title, manifest, listOf(), offlineThumbnailUrl)

            this.postResponse(Events.StateEvent.ContentLoaded(contentBundle, Events.Action.START))
        })
    }

    override fun fetchPlaybackToken(contentId: String, title: String?, onTokenLoaded: ReFetchTokenAction) {
        // Offline playback needs no token fetch, so the callback runs at once.
        onTokenLoaded.invoke()
    }

    override fun restartPlayback(contentId: String, title: String?) {
        // Reuses the bundle from the last start without reloading or rechecking the download.
        postResponse(Events.StateEvent.ContentLoaded(contentBundle, Events.Action.RESTART))
    }

    override fun getLogTag(): String {
        return ContentType.Offline.name
    }

    override fun onPremiumChanged(extra: PremiumExtra?) {
    }

    override fun onRelease() {
    }

    suspend fun getOfflineThumbnailUrl(download: Download): String? {
        val url = download.thumbnailSeekingUrl
        // An empty URL is treated like a missing one.
        return if (url.isNullOrEmpty()) null else url
    }

    suspend fun loadContentInfo(contentId: String): Content.Offline {
        val downloader = api.api.downloader as Downloader?
        if (downloader == null) {
            val error = PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.NO_DOWNLOADER)
            e("${Events.Action.GET_CONTENT_INFO}: $error")
            this.postResponse(Events.StateEvent.ContentError(error))
            // The error is both posted and thrown, so the queued start also stops here.
            throw error
        }
        // Matches on the id's string form; a null list counts as no match.
        val item = downloader.liveDownloadList.value?.find { contentId == it.id.toString() }
        if (item == null) {
            val error = PaaSErrorEvent.PaaSInternalError(PaaSInternalErrorType.NO_DOWNLOAD_FILE)
            e("${Events.Action.GET_CONTENT_INFO}: $error")
            this.postResponse(Events.StateEvent.ContentError(error))
            throw error
        }

        d("Download Item: $item")

        // Set here before anything else reads it; updatePlaybackTime and the checks in
        // startPlayback rely on this value.
        downloadItem = item!!

        val videoInfo = item.toOfflineContent()
        videoInfo.also {
            this.postResponse(Events.StateEvent.ContentLoaded(it, Events.Action.GET_CONTENT_INFO))
        }
        return videoInfo
    }
}
