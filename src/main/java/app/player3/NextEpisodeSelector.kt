/*
 * Finds the downloaded episode that follows the offline content given to setContent and exposes it
 * through getPreviousContent, while the other player queries answer constants. isPrepared does the
 * search, caches the pick in download and clears needsRefresh. Later calls only recheck that
 * cached download until setContent or setMuted sets needsRefresh again.
 */
package app.player3

import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.ottfs.module.api.log.KKSLog
import com.pritatia.android.paas.player.common.data.Content
import com.pritatia.android.paas.player.common.data.Content.Offline
import app.data.PlaybackDataRepository
import app.player4.toOfflineContent

class NextEpisodeSelector(val callback: PlaybackDataRepository) : ContentPlayer {
    private var content: Content? = null
    var download: Download? = null
    var needsRefresh = true

    /**
     * Absent or non-offline content yields false. Without a refresh, it checks that the cached
     * download is licensed and DOWNLOADED; the search path below checks only the state.
     */
    override fun isPrepared(): Boolean = content.let {
        if (it is Offline) it else null
    }?.let { offline ->
        if (!needsRefresh) {
            download?.let { it.isLicenseValid() && it.state == Download.State.DOWNLOADED } == true
        } else {
            // Content without a season sort or an episode sort cannot be ordered against
            // downloads, so it is not prepared.
            offline.season?.sort ?: return false
            offline.sort?.toDouble() ?: return false
            val seriesId = offline.season!!.series.id
            val seasonSort = offline.season!!.sort
            var videoSort = offline.sort
            var candidate: Download? = null
            var upcoming: Download? = null
            // If the downloader or its list is absent, nothing is picked, yet needsRefresh still
            // becomes false, so later calls report false until the cache is invalidated.
            callback.api.downloader
                ?.getLiveDownloadList()?.value
                ?.filter {
                    seriesId == it.season?.series?.id
                }?.forEach { item ->
                    item.season ?: return@forEach
                    val seasonItem = item.season ?: KKSLog.d(
                        "b",
                        "Downloaded item have season but does not have season sort"
                    ).let { return@forEach }

                    val seasonItemSort = seasonItem.sort
                    // A download without an episode sort is logged and skipped.
                    val videoItemSort = item.sort ?: KKSLog.d(
                        "b",
                        "Downloaded item have season but does not have video sort"
                    ).let { return@forEach }

                    // Same season and a later episode: upcoming keeps the smallest such sort.
                    // Example: at S1E3 with S1E5, S1E4 and S2E1 downloaded, upcoming ends as S1E4.
                    if (seasonItemSort == seasonSort && videoItemSort > videoSort!!) {
                        if (upcoming == null || (upcoming?.season != null && upcoming?.sort != null && upcoming!!.sort!! > videoItemSort)) {
                            upcoming = item
                        }
                    } else if (seasonItemSort > seasonSort && upcoming == null) {
                        if (candidate == null) candidate = item
                        else {
                            candidate?.season ?: return@forEach
                            val seasonItemDownloaded = candidate?.season
                            val seasonSortDownloaded = seasonItemDownloaded?.sort ?: KKSLog.d(
                                "b",
                                "Candidate item have season but does not have video sort"
                            ).let { return@forEach }

                            val videoSortDownloaded = candidate?.sort ?: KKSLog.d(
                                "b",
                                "Downloaded item have season but does not have video sort"
                            ).let { return@forEach }

                            if (seasonItemSort < seasonSortDownloaded || (seasonItemSort == seasonSortDownloaded && videoItemSort < videoSortDownloaded))
                                candidate = item
                        }
                    }
                }
            // A same-season episode wins over any later-season one.
            download = upcoming ?: candidate
            needsRefresh = false
            download?.state == Download.State.DOWNLOADED
        }
    } ?: false

    override fun isMuted() = true

    override fun isPaused() = false

    override fun isLive() = false

    override fun getCurrentContent(): Content? = null

    override fun getNextContent(): Content? = null

    override fun getPreviousContent(): Content? {
        return download?.toOfflineContent()
    }

    override fun setContent(content: Content?) {
        this.content = content
        needsRefresh = true
        download = null
    }

    override fun setMuted(muted: Boolean) {
        needsRefresh = true
    }
}
