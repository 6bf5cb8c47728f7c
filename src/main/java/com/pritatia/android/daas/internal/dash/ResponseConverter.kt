/*
 * Builds download entries from a download-info response by reading each DASH manifest's media
 * presentation description and estimating a size per video height. getDownloadableList drives the
 * flow: it fetches each description, reduces it with getBandwidthByHeight to a map from height to
 * size, and uses getManifestItemList to keep only the resolutions that map has an entry for. The
 * fetch runs a blocking network call inside a suspending function and reports errors by resuming
 * the coroutine with a failure, so these errors reach the caller as exceptions.
 */
package com.pritatia.android.daas.internal.dash

import com.pritatia.android.daas.downloader.data.Downloadable
import com.pritatia.android.daas.downloader.data.Manifest
import com.pritatia.android.daas.downloader.data.ManifestItem
import com.pritatia.android.daas.downloader.data.error.BasicNetworkErrorType
import com.pritatia.android.daas.downloader.data.error.DaaSErrorEvent
import com.pritatia.android.daas.downloader.data.error.DaaSInternalErrorType
import com.pritatia.android.daas.downloader.data.error.ServerResponseErrorType
import com.pritatia.android.daas.internal.api.response.GetDownloadInfoResponse
import com.pritatia.android.daas.internal.utils.ConnectUtils
import com.pritatia.android.daas.internal.utils.FileUtils
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ResponseConverter {
    companion object {
        private const val TAG = "ResponseConverter"
    }

    /**
     * Runs synchronously on the calling thread; the caller must close the returned response.
     */
    private fun executeDownloadRequest(url: String): Response {
        return ConnectUtils.okhttpClientBase
            .newCall(
                Request.Builder().url(url).build()
            ).execute()
    }

    /**
     * Non-success status, a null body, IOException and IllegalStateException all resume with a
     * failure, so the awaiting caller sees them as thrown exceptions.
     */
    private suspend fun fetchMediaPresentationDescription(url: String): MediaPresentationDescription? =
        suspendCoroutine { continuation ->
            var response: Response? = null
            try {
                response = executeDownloadRequest(url)

                if (!response.isSuccessful) {
                    return@suspendCoroutine continuation.resumeWith(
                        Result.failure(
                            DaaSErrorEvent.BasicNetworkError(
                                BasicNetworkErrorType.NETWORK_ERROR
                            )
                        )
                    )
                }

                // Checked separately from the status, so a successful reply without a body is
                // reported as an empty response rather than a network error.
                val body = response.body
                if (body == null) {
                    continuation.resumeWith(
                        Result.failure(
                            DaaSErrorEvent.ServerResponseError(
                                ServerResponseErrorType.EMPTY_RESPONSE
                            )
                        )
                    )
                    return@suspendCoroutine
                }

                continuation.resume(MediaPresentationDescription.create(url, body.string()))
            } catch (e: IOException) {
                e.printStackTrace()
                continuation.resumeWith(Result.failure(e))
            } catch (e: IllegalStateException) {
                e.printStackTrace()
                continuation.resumeWith(Result.failure(e))
            } finally {
                // Runs after every path, including the early returns above, so the response is
                // closed even when the coroutine resumed with a failure.
                FileUtils.closeQuietly(
                    TAG,
                    response
                )
            }
        }

    /**
     * Only the first period's duration and adaptation sets are read, and only representations with
     * the video/mp4 MIME type count.
     */
    private fun getBandwidthByHeight(description: MediaPresentationDescription): HashMap<Int, Int> {
        val map = HashMap<Int, Int>()
        description.periods?.let {
            val duration = it[0].durationMs / 1000
            for (adaptation in it[0].adaptationSets) {
                for (representation in adaptation.representations) {
                    if (representation.mimeType == "video/mp4") {
                        // Bits per second times seconds gives total bits, converted to kilobytes;
                        // for example, 2,000,000 times 60 s is 120,000,000, then divided by 1024
                        // gives 117187, and divided by 8 gives 14648.
                        var bandwidth = (bitToKByte(representation.bandwidth * duration))
                        // When several representations share a height, the largest estimate wins;
                        // for example, 10000 and 12000 at height 720 leave 12000.
                        map[representation.videoHeight]?.let { cur ->
                            if (cur >= bandwidth) {
                                bandwidth = cur
                            }
                        }
                        map[representation.videoHeight] = bandwidth
                    }
                }
            }
        }
        return map
    }


    /*
        bit to kbyte solution
        1(bit) / 1024 = 1(kbps)
        kbps * duration(sec) = total kbit
        totalKbit / 8 = total kbyte
     */
    private fun bitToKByte(bandwidth: Long): Int =
        (bandwidth / 1024 / 8).toInt()

    /**
     * Each DASH manifest of each item produces its own Downloadable, so an item with two DASH
     * manifests adds two entries, and items with none add nothing.
     */
    suspend fun getDownloadableList(response: GetDownloadInfoResponse): List<Downloadable> {
        val list = mutableListOf<Downloadable>()
        response.downloadItems?.forEach { item ->
            val manifests = item.source.manifests.filter { it.protocol == "dash" }
            for (manifest in manifests) {
                var bandwidthByHeight = HashMap<Int, Int>()
                // keeps an empty map when no description could be read
                fetchMediaPresentationDescription(manifest.url)?.let {
                    bandwidthByHeight = getBandwidthByHeight(it)
                }
                val manifestList = getManifestItemList(manifest, bandwidthByHeight)
                // Any manifest with no matching resolution aborts the whole conversion, discarding
                // the entries already built.
                if (manifestList.isEmpty()) {
                    throw DaaSErrorEvent.DaaSInternalError(DaaSInternalErrorType.RESOLUTION_NOT_FOUND)
                }
                // A missing item duration becomes 0, and a missing image URL becomes an empty
                // string below.
                val duration = item.duration ?: 0
                list.add(
                    Downloadable(
                        itemId = item.id,
                        sourceType = item.source.type,
                        title = item.title,
                        sort = response.sort,
                        duration = duration,
                        endStartTime = item.endStartPosition,
                        ageRestriction = response.age,
                        license = item.license,
                        manifestItems = manifestList,
                        season = response.season,
                        imageUrl = item.imageUrl ?: "",
                        thumbnailSeekingUrl = item.source.thumbnailSeekingUrl,
                        videoId = response.id.orEmpty(),
                        videoTitle = response.title.orEmpty()
                    )
                )
            }
        }
        return list
    }

    /**
     * Keeps the order of manifest.resolutions and drops any resolution whose height has no entry
     * in resolutionMap, so an empty map yields an empty list.
     */
    fun getManifestItemList(
        manifest: Manifest,
        resolutionMap: HashMap<Int, Int>
    ): ArrayList<ManifestItem> {
        val manifestItemList = arrayListOf<ManifestItem>()
        for (resolution in manifest.resolutions) {
            // The size stored is the kilobyte estimate from getBandwidthByHeight, not a bitrate.
            resolutionMap[resolution.height]?.let { bandwidth ->
                manifestItemList.add(
                    ManifestItem(
                        url = manifest.url,
                        height = resolution.height,
                        size = bandwidth
                    )
                )
            }
        }
        return manifestItemList
    }


}
