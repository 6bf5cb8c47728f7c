/*
 * Holds the shared in-memory download state: the entity list, the Download list published through
 * downloadsLiveData, and an id-keyed map that pairs each Download with its entity. updateState2
 * copies a new entity into the cached pair, rebuilds the Download from it and republishes. An id
 * that is not in the map is only logged.
 */
package download

import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import app.download2.DownloadEntity
import com.pritatia.android.daas.downloader.data.Download
import com.pritatia.android.daas.internal.utils.KKSLog

class DownloadStateCache {
    var useLocalCopy = false
    val downloadsLiveData = MutableLiveData<List<Download>>()
    /**
     * The same LiveData object as downloadsLiveData, not a separate one.
     */
    val downloadsLiveDataView: MutableLiveData<List<Download>> = downloadsLiveData

    val idToEntryMap = SparseArray<Pair<Download, DownloadEntity>>()
    val entities = ArrayList<DownloadEntity>()
    val downloads = ArrayList<Download>()

    fun filterEntities(predicate: (DownloadEntity) -> Boolean): ArrayList<DownloadEntity> {
        return entities.filterTo(ArrayList(), predicate)
    }

    fun updateState2(newStateEntity: DownloadEntity) {
        idToEntryMap.get(newStateEntity.episodeId)?.let { (download, entity) ->
            entity.updateFrom(newStateEntity)
            // The cached Download is updated in place, so the downloads list entry changes without
            // being replaced.
            download.update(newStateEntity.toDownload(useLocalCopy))
            downloadsLiveData.value = downloads

        } ?: KKSLog.e("b", "updateState() id ${newStateEntity.episodeId} not in idToDownloadMapper")
    }

}
