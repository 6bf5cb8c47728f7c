/*
 * Holds one download's identity, manifest url, and mutable state, progress and local manifest
 * path.
 */
package com.pritatia.android.ottfs.offline.model

open class Download(val id: Int,
               val mpdUrl: String,
               var state: State = State.UN_DOWNLOAD,
               var progress: Int = 0,
               var mpdFilePath: String = "") {
    /**
     * Copies the mutable fields from another Download, leaving id and mpdUrl unchanged.
     */
    fun update(download: Download) {
        state = download.state
        progress = download.progress
        mpdFilePath = download.mpdFilePath
    }

    enum class State {
        DOWNLOADED,
        NEED_LICENSE,
        DOWNLOADING,
        PAUSE,
        UN_DOWNLOAD
    }
}
