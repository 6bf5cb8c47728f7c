/*
 * Maps a download's segment url to a file under the download folder, mirroring its path below the
 * manifest's base url.
 */
package com.pritatia.android.daas.downloader.data

import app.download2.DownloadEntity

class Segment(download: DownloadEntity, val url: String) {

    val downloadId: Int
    val filePath: String
    val name: String

    init {
        // base path of the manifest url, up to its last '/'
        val host = download.manifestItem.url.let {
            val start = it.lastIndexOf("/")
            it.substring(0, start)
        }
        downloadId = download.episodeId
        // Example: manifest x/v/m.m3u8 and url x/v/720/s.ts give filePath folder/720/s.ts, and
        // urls outside host are appended whole.
        val relativePart = if (url.startsWith(host)) url.substring(host.length) else url
        filePath = download.folderPath + "/" + relativePart.trimStart('/', '\\')
        name = extractName()
    }

    // last two path segments of the url
    fun extractName(): String {
        val host = url.let {
            val start = it.lastIndexOf("/")
            it.substring(0, start)
        }
        // For x/v/720/s.ts, this yields 720/s.ts.
        val start = host.lastIndexOf("/")
        return url.substring(start + 1)
    }
}
