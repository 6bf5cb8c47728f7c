/*
 * Keeps an in-memory view of an account's downloads in DownloadStateCache in step with the
 * database through DBManager. Loading clears the cache and publishes the empty list. A coroutine
 * query then refills it and sets loadingLiveData to true. Adds, removes and updates change the
 * cache and push the downloads list to observers before the matching database write.
 */
package download

import androidx.lifecycle.MutableLiveData
import app.download2.DownloadEntity
import app.downloader.usecase.DBManager
import app.downloader.usecase.QueryDownloadsByAccountIdCoroutine
import kotlinx.coroutines.launch
import com.pritatia.android.daas.downloader.data.Download

class DownloadRepository(val dbManager: DBManager) {

    val stateCache = DownloadStateCache()
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    fun findEntityById(id: Int): DownloadEntity? {
        return stateCache.idToEntryMap.get(id)?.second
    }

    /**
     * The default keeps the entity's current state, so passing only the entity just refreshes the
     * cache and the database.
     */
    fun updateEntityState(entity: DownloadEntity, state: Download.State = entity.state) {
        entity.state = state
        stateCache.updateState2(entity)
        dbManager.updateDownload(entity)
    }

    fun loadDownloads(accountId: String) {

        // false marks a load in progress; the query callback sets it to true once the rows are in.
        loadingLiveData.value = false

        // Cleared and published empty first, so observers stop seeing the previous list while the
        // query runs.
        stateCache.downloads.clear()
        stateCache.idToEntryMap.clear()
        stateCache.entities.clear()
        stateCache.downloadsLiveData.value = stateCache.downloads

        QueryDownloadsByAccountIdCoroutine(dbManager, accountId, { entities ->

            stateCache.downloads.clear()
            // Cleared again so the cache holds exactly the queried rows, dropping anything added
            // while the query was running.
            stateCache.idToEntryMap.clear()
            stateCache.entities.clear()

            entities.forEach {
                val d = it.toDownload(stateCache.useLocalCopy)
                stateCache.downloads.add(d)
                // Each Download is paired with its source entity under the Download's id, which
                // findEntityById reads.
                stateCache.idToEntryMap.put(d.id, Pair(d, it))
            }

            stateCache.entities.addAll(entities)
            // The posted value is the cache's own mutable list, not a copy.
            stateCache.downloadsLiveData.value = stateCache.downloads

            loadingLiveData.value = true

        }).also {
            // runs the query in the database manager's scope
            dbManager.scope.launch { it.execute() }
        }
    }

    fun findEntity(predicate: (DownloadEntity) -> Boolean): DownloadEntity? {
        return stateCache.entities.find(predicate)
    }

    fun filterEntities(predicate: (DownloadEntity) -> Boolean): ArrayList<DownloadEntity> {
        return stateCache.filterEntities(predicate)
    }

    fun getDownloadingEntities(): ArrayList<DownloadEntity> {
        // Same test as DownloadingFilter; returns a fresh list, empty when nothing is downloading.
        return filterEntities { it.state == Download.State.DOWNLOADING }
    }

    /**
     * Caches the entity with its Download, shows it to observers and stores it.
     */
    fun addDownloadEntity(entity: DownloadEntity) {
        // Converted with the cache's current useLocalCopy flag, so the Download reflects that flag
        // at insert time.
        val download = entity.toDownload(stateCache.useLocalCopy)
        stateCache.entities.add(entity)
        stateCache.downloads.add(download)
        stateCache.idToEntryMap.put(download.id, Pair(download, entity))
        stateCache.downloadsLiveData.value = stateCache.downloads
        dbManager.insertDownload(entity)
    }

    /**
     * Drops the entity from the cache and the database; its files are left to the executor.
     */
    fun removeEntity(entity: DownloadEntity) {
        // The map is looked up by episodeId, so the cached Download leaves the list only if it was
        // stored under that key.
        stateCache.idToEntryMap.get(entity.episodeId)?.let { (download, _) ->
            stateCache.downloads.remove(download)
        }
        stateCache.idToEntryMap.remove(entity.episodeId)
        stateCache.entities.remove(entity)
        stateCache.downloadsLiveData.value = stateCache.downloads
        dbManager.deleteDownload(entity)
    }

    /**
     * Refreshes the cached copy from the entity and persists it.
     */
    fun updateEntity(entity: DownloadEntity) {
        stateCache.updateState2(entity)
        dbManager.updateDownload(entity)
    }

}
