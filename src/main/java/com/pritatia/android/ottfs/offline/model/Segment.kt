package com.pritatia.android.ottfs.offline.model

import entity.DownloadEntity

class Segment(download: DownloadEntity, val url: String) {
    val downloadId: Int = download.id
    val name: String
    val filePath: String

    init {
        // Local file path: the segment url with the manifest's directory replaced by the local manifest path
        val index = download.mpdUrl.lastIndexOf("/")
        val videoPrefixUrl = download.mpdUrl.substring(0, index)
        val relativePart = if (url.startsWith(videoPrefixUrl)) url.substring(videoPrefixUrl.length) else url
        // Rejects ".." parts so the derived file path cannot climb out of the local manifest
        // directory.
        require(relativePart.split('/', '\\').none { it == ".." }) { "Invalid segment url: $url" }
        // E.g. mpdUrl h/v/a.mpd and url h/v/s/1.ts give mpdFilePath/s/1.ts.
        filePath = download.mpdFilePath + "/" + relativePart.trimStart('/', '\\')

        // Name keeps the last two path parts of the url
        val index2 = url.lastIndexOf("/")
        val prefixUrl = url.substring(0, index2)
        val index3 = prefixUrl.lastIndexOf("/")
        // For url h/v/s/1.ts the name is s/1.ts.
        name = url.substring(index3 + 1)
    }
}
