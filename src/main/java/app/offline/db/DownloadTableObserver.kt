package app.offline.db

import androidx.room.InvalidationTracker

/** Recomputes a DownloadLiveData whenever the `download` table changes. */
class DownloadTableObserver(private val liveData: DownloadLiveData) : InvalidationTracker.Observer("download") {
    override fun onInvalidated(tables: MutableSet<String>) {
        liveData.invalidate()
    }
}
