/*
 * Room-style data access for the `download` table. Three statement adapters turn a DownloadEntity
 * into bound SQL: one for insert-or-replace, one for update and one for delete. Each write method
 * runs its adapter inside a single transaction through inTransaction. Reads go through
 * DownloadLiveData, which receives this object to reach both the database and the shared state
 * converter. The state column holds whatever string the converter returns for the entity's state.
 */
package app.offline.db

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.lifecycle.LiveData
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.sqlite.db.SupportSQLiteStatement
import converter.Converter
import entity.DownloadEntity

class DownloadDaoImpl(
    val database: RoomDatabase,
) : DownloadDao2 {

    /**
     * Shared with DownloadLiveData, which turns the stored text back into a state with
     * toEnumState; the adapters here write it with fromEnumState.
     */
    val stateConverter = Converter()

    val insertAdapter: EntityInsertionAdapter<DownloadEntity> =
        object : EntityInsertionAdapter<DownloadEntity>(database) {
            override fun createQuery(): String {
                // With OR REPLACE, a row whose id already exists is replaced instead of failing.
                // The seven placeholders follow the column order, so bind must fill positions 1 to
                // 7 in that same order.
                return ("INSERT OR REPLACE INTO `download`(`id`,`mpd_url`,`state`,`progress`,`mpd_file_path`,`folder_path`,`is_license_downloaded`)"
                        + " VALUES (?,?,?,?,?,?,?)")
            }

            override fun bind(statement: SupportSQLiteStatement, value: DownloadEntity) {
                statement.bindLong(1, value.id.toLong())
                // A null field is bound as SQL NULL, so the column holds NULL rather than text.
                if (value.mpdUrl == null) {
                    statement.bindNull(2)
                } else {
                    statement.bindString(2, value.mpdUrl)
                }

                // If the converter gives null for the state, column 3 is stored as NULL.
                val result = stateConverter.fromEnumState(value.state)
                if (result == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindString(3, result)
                }
                statement.bindLong(4, value.progress.toLong())
                if (value.mpdFilePath == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindString(5, value.mpdFilePath)
                }
                if (value.folderPath == null) {
                    statement.bindNull(6)
                } else {
                    statement.bindString(6, value.folderPath)
                }
                // The boolean is stored as an integer, with true as 1 and false as 0.
                statement.bindLong(7, if (value.isLicenseDownloaded) 1 else 0.toLong())
            }
        }


    val deleteAdapter = DownloadDeleteAdapter(
        database
    )
    val updateAdapter = object : EntityDeletionOrUpdateAdapter<DownloadEntity>(database) {
        override fun createQuery(): String {
            // There are eight placeholders: seven SET values, then the id in the WHERE clause at
            // position 8. The row is found by the entity's id, and no row changes if that id is
            // absent.
            return ("UPDATE OR ABORT `download` SET `id` = ?,`mpd_url` = ?,`state` = ?,`progress` = ?,`mpd_file_path` = ?,`folder_path` = ?,`is_license_downloaded` = ? WHERE `id` = ?")
        }

        override fun bind(statement: SupportSQLiteStatement, value: DownloadEntity) {
            statement.bindLong(1, value.id.toLong())
            if (value.mpdUrl == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, value.mpdUrl)
            }

            val result = stateConverter.fromEnumState(value.state)
            if (result == null) {
                statement.bindNull(3)
            } else {
                statement.bindString(3, result)
            }
            statement.bindLong(4, value.progress.toLong())
            if (value.mpdFilePath == null) {
                statement.bindNull(5)
            } else {
                statement.bindString(5, value.mpdFilePath)
            }
            if (value.folderPath == null) {
                statement.bindNull(6)
            } else {
                statement.bindString(6, value.folderPath)
            }
            statement.bindLong(7, if (value.isLicenseDownloaded) 1 else 0.toLong())
            // Position 8 fills the WHERE id, so the row is matched on the same id that position 1
            // writes back.
            statement.bindLong(8, value.id.toLong())
        }
    }

    /** Every row of the table; the LiveData recomputes on each change of the table. */
    @Suppress("UNCHECKED_CAST")
    override fun loadDownloads(): LiveData<List<DownloadEntity>> {
        // The argument count is 0 because the SQL has no placeholders.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM download", 0)
        return DownloadLiveData(this, ArchTaskExecutor.getIOThreadExecutor(), query).liveData as LiveData<List<DownloadEntity>>
    }

    /**
     * Insert, update and delete each wrap exactly one adapter call in its own transaction.
     */
    override fun insertDownload(download: DownloadEntity) = inTransaction { insertAdapter.insert(download) }

    override fun updateDownload(download: DownloadEntity) = inTransaction { updateAdapter.handle(download) }

    override fun deleteDownload(download: DownloadEntity) = inTransaction { deleteAdapter.handle(download) }

    /**
     * setTransactionSuccessful is reached only when write returns normally. If write throws,
     * endTransaction in the finally block ends the transaction without that mark, and the
     * exception propagates to the caller.
     */
    private fun inTransaction(write: () -> Unit) {
        database.beginTransaction()
        try {
            write()
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Deletion is keyed only on id, so the entity's other fields do not affect which row is
     * removed.
     */
    class DownloadDeleteAdapter(
        database: RoomDatabase,
    ) : EntityDeletionOrUpdateAdapter<DownloadEntity>(database) {
        override fun createQuery(): String {
            return "DELETE FROM `download` WHERE `id` = ?"
        }

        override fun bind(statement: SupportSQLiteStatement, value: DownloadEntity) {
            statement.bindLong(1, value.id.toLong())
        }
    }
}
