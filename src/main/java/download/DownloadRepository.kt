package download

import androidx.lifecycle.MutableLiveData
import app.download2.DownloadEntity
import app.downloader.usecase.DBManager
import app.downloader.usecase.QueryDownloadsByAccountIdCoroutine
import com.bumptech.glide.manager.g_2
import com.pritatia.android.daas.downloader.data.Download

internal class DownloadRepository(val dbManager: DBManager) {

    val stateCache = DownloadStateCache()
    val loadingLiveData: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    fun findEntityById(id: Int): DownloadEntity? {
        return stateCache.idToEntryMap.get(id)?.second
    }

    /**
     * Mutates the passed entity, refreshes its cached copy, then persists it.
     */
    fun updateEntityState(entity: DownloadEntity, state: Download.State) {
        entity.state = state
        stateCache.updateState2(entity)
        dbManager.updateDownload(entity)
    }

    fun loadDownloads(accountId: String) {

        // Set to false while loading and to true once the query result is cached.
        loadingLiveData.value = false

        stateCache.downloads.clear()
        stateCache.idToEntryMap.clear()
        stateCache.entities.clear()
        // Observers get an empty list at once, before the query finishes.
        stateCache.downloadsLiveData.value = stateCache.downloads

        QueryDownloadsByAccountIdCoroutine(dbManager, accountId, { entities ->

            stateCache.downloads.clear()
            stateCache.idToEntryMap.clear()

            entities.forEach {
                val d = it.toDownload(stateCache.useLocalCopy)
                stateCache.downloads.add(d)
                // Keyed by the Download's id, the key findEntityById looks up.
                stateCache.idToEntryMap.put(d.id, Pair(d, it))
            }

            stateCache.entities.addAll(entities)
            // LiveData.setValue must run on the main thread.
            stateCache.downloadsLiveData.value = stateCache.downloads

            loadingLiveData.value = true

        }, null).also {
            // runs the query in the database manager's scope
            g_2.k(dbManager.scope, null, 0, it, 3)
        }
    }

    /**
     * Returns the first match in load order, or null.
     */
    fun findEntity(predicate: (DownloadEntity) -> Boolean): DownloadEntity? {
        return stateCache.entities.find(predicate)
    }

}
