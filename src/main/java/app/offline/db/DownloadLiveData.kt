/*
 * Builds a LiveData holding every download row by running a Room query on the given executor and
 * mapping each cursor row to a DownloadEntity. ComputableLiveData calls compute on that executor.
 * On the first call, compute registers a DownloadTableObserver with the database's invalidation
 * tracker. The dao supplies both the database and the state converter, so state text written by
 * DownloadDaoImpl is read back through the same converter. The query is released when this object
 * is finalized.
 */
package app.offline.db

import android.database.Cursor
import androidx.lifecycle.ComputableLiveData
import androidx.room.RoomSQLiteQuery
import com.pritatia.android.ottfs.offline.model.Download
import entity.DownloadEntity
import java.util.concurrent.Executor

class DownloadLiveData(
    val dao: DownloadDaoImpl,
    executor: Executor,
    val query: RoomSQLiteQuery) :
    ComputableLiveData<MutableList<DownloadEntity>>(executor) {

    /**
     * The observer is assigned on the first compute call, and the isInitialized check keeps later
     * calls from creating and registering another one.
     */
    lateinit var observer: DownloadTableObserver

    override fun compute(): MutableList<DownloadEntity>  {
        // Register once so that table changes trigger a recompute.
        if (!this::observer.isInitialized) {
            observer = DownloadTableObserver(this)
            // The tracker holds the observer only weakly, so this field is the reference that
            // keeps it alive as long as this object lives.
            dao.database.invalidationTracker.addWeakObserver(observer)
        }

        val _cursor: Cursor = dao.database.query(query)
        try {
            // Column indices are looked up by name once, before the loop. getColumnIndexOrThrow
            // throws if a column is missing from the result.
            val _cursorIndexOfId: Int = _cursor.getColumnIndexOrThrow("id")
            val _cursorIndexOfMpdUrl: Int = _cursor.getColumnIndexOrThrow("mpd_url")
            val _cursorIndexOfState: Int = _cursor.getColumnIndexOrThrow("state")
            val _cursorIndexOfProgress: Int = _cursor.getColumnIndexOrThrow("progress")
            val _cursorIndexOfMpdFilePath: Int =
                _cursor.getColumnIndexOrThrow("mpd_file_path")
            val _cursorIndexOfFolderPath: Int =
                _cursor.getColumnIndexOrThrow("folder_path")
            val _cursorIndexOfIsLicenseDownloaded: Int =
                _cursor.getColumnIndexOrThrow("is_license_downloaded")
            // The list is pre-sized to the cursor's row count, since the loop adds one entity per
            // row.
            val _result: MutableList<DownloadEntity> =
                ArrayList<DownloadEntity>(_cursor.count)
            while (_cursor.moveToNext()) {
                val _item: DownloadEntity
                val _tmpId: Int
                _tmpId = _cursor.getInt(_cursorIndexOfId)
                val _tmpMpdUrl: String
                _tmpMpdUrl = _cursor.getString(_cursorIndexOfMpdUrl)
                val _tmpState: Download.State
                val _stateString: String = _cursor.getString(_cursorIndexOfState)

                // The same converter that wrote the text turns it back into a Download.State.
                _tmpState = dao.stateConverter.toEnumState(_stateString)
                val _tmpProgress: Int
                _tmpProgress = _cursor.getInt(_cursorIndexOfProgress)
                val _tmpMpdFilePath: String
                _tmpMpdFilePath = _cursor.getString(_cursorIndexOfMpdFilePath)
                val _tmpFolderPath: String
                _tmpFolderPath = _cursor.getString(_cursorIndexOfFolderPath)
                val _tmpIsLicenseDownloaded: Boolean
                val _tmp: Int
                _tmp = _cursor.getInt(_cursorIndexOfIsLicenseDownloaded)
                // Any non-zero integer maps to true, so a stored 1 reads as true and a stored 0
                // reads as false.
                _tmpIsLicenseDownloaded = _tmp != 0
                // The entity is built with its no-argument constructor, then each field is
                // assigned inside apply.
                _item = DownloadEntity().apply {
                    id = _tmpId
                    mpdUrl = _tmpMpdUrl
                    state = _tmpState
                    progress = _tmpProgress
                    mpdFilePath = _tmpMpdFilePath
                    folderPath = _tmpFolderPath
                    isLicenseDownloaded = _tmpIsLicenseDownloaded
                }
                _result.add(_item)
            }
            return _result
        } finally {
            // The cursor is closed even when mapping a row throws.
            _cursor.close()
        }
    }
    protected fun finalize() {
        // This returns the query acquired in loadDownloads to RoomSQLiteQuery's pool once this
        // object is collected.
        query.release()
    }
}
