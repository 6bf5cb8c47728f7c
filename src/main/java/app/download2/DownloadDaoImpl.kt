/*
 * Stores and reads download records in the Room database behind DownloadDatabase, implementing
 * DownloadDao. The writes (insert, update, delete) each hand one DownloadEntity to an adapter
 * object inside an explicit transaction run through CoroutinesRoom, so callers suspend instead of
 * blocking. The two reads select rows that match or exclude one account id, oldest insert first.
 * They rebuild each flat row into a DownloadEntity, nesting License (with LicenseTime),
 * ManifestItem and Season (with Series) from prefixed columns, and turn the stored state and DRM
 * strings back into typed values through DownloadConverters. Both reads share one column layout,
 * so a schema change must be mirrored in both.
 */
package app.download2

import android.database.Cursor
import androidx.room.CoroutinesRoom
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import com.pritatia.android.daas.downloader.data.License
import com.pritatia.android.daas.downloader.data.LicenseTime
import com.pritatia.android.daas.downloader.data.ManifestItem
import com.pritatia.android.daas.downloader.data.Season
import com.pritatia.android.daas.downloader.data.Series
import com.pritatia.android.daas.internal.db.DownloadDao
import com.pritatia.android.daas.internal.db.DownloadDatabase

/**
 * Keeps only the database handle, the converter object and three adapters. Each method builds and
 * tears down its own transaction or query, so no per-call state survives from one call to the
 * next.
 */
class DownloadDaoImpl(database: DownloadDatabase) : DownloadDao {

    /**
     * Points at the DownloadConverters object, which both reads use to turn the stored state and
     * drm_scheme strings back into typed values. It is declared before the adapters, and Kotlin
     * runs property initializers in declaration order, so it is already set when this instance is
     * handed to them.
     */
    val converters = DownloadConverters
    /**
     * The same database typed as RoomDatabase, which is the type CoroutinesRoom.execute and
     * DBUtil.query take; every transaction and query in this class goes through this one handle.
     */
    val db: RoomDatabase = database
    /**
     * Receives this DAO as well as the database; insert is its only caller here.
     */
    val insertAdapter = DownloadInsertionAdapter(this, database)
    /**
     * Built from the database alone, unlike the insert and update adapters; delete is its only
     * caller here.
     */
    val deleteAdapter = DownloadDeleteAdapter(database)

    /**
     * Receives this DAO as well as the database; update is its only caller here.
     */
    val updateAdapter = DownloadUpdateAdapter(this, database)

    /**
     * Passing true to CoroutinesRoom.execute asks Room to run the block as a transaction on its
     * own executor, so the calling coroutine suspends instead of blocking its thread on the disk
     * write.
     */
    override suspend fun insert(download: DownloadEntity): Unit = CoroutinesRoom.execute(
        db,
        true
    ) {
        // The row is committed only if setTransactionSuccessful is reached. If
        // insertAdapter.insert throws, endTransaction in the finally block rolls the write back
        // and the exception propagates to the caller of insert.
        db.beginTransaction()
        try {
            insertAdapter.insert(download)
            // Must stay after the adapter call and inside the try; moved before it, the
            // transaction would be marked successful even when the write fails.
            db.setTransactionSuccessful()
        } finally {
            // Runs on success and on failure alike, so the transaction is always closed and the
            // database's write lock is not left held.
            db.endTransaction()
        }
    }

    /**
     * Same transaction pattern as insert. Any value handle returns is dropped and the function
     * yields Unit, so the caller gets no result from the adapter.
     */
    override suspend fun update(download: DownloadEntity): Unit = CoroutinesRoom.execute(
        db,
        true
    ) {
        db.beginTransaction()
        try {
            // The whole entity is passed; which stored row is changed is settled by the adapter's
            // own statement, not by this method.
            updateAdapter.handle(download)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Same transaction pattern as insert and update; a throw from the adapter rolls back and
     * reaches the caller.
     */
    override suspend fun delete(download: DownloadEntity): Unit = CoroutinesRoom.execute(
        db,
        true
    ) {
        db.beginTransaction()
        try {
            // As with update, the adapter receives the whole entity and any return value is
            // discarded.
            deleteAdapter.handle(download)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /**
     * Returns every download row whose account_id equals the argument, oldest insert_timestamp
     * first, or an empty list when nothing matches. Example: rows for account "a" inserted with
     * timestamps 100, 300 and 200 come back in the order 100, 200, 300.
     */
    override suspend fun queryDownloadsByAccountId(accountId: String): List<DownloadEntity> {
        // Compares with = ? and a bound value. A row whose account_id is NULL never matches,
        // because comparing NULL with anything yields NULL in SQL. SELECT * returns every column,
        // and the lookups below find them by name, not by position.
        val sql =
            "SELECT * FROM download WHERE download.account_id = ? ORDER BY insert_timestamp ASC"
        // Takes a RoomSQLiteQuery from Room's shared pool, sized for one bind argument. It must be
        // handed back with release, which the finally block below does once the cursor is closed.
        val roomSql = RoomSQLiteQuery.acquire(sql, 1)
        // SQLite bind positions start at 1, so the single placeholder is index 1.
        var _argIndex = 1
        if (accountId == null) {
            roomSql.bindNull(_argIndex)
        } else {
            // The id goes in as a bound text argument rather than being spliced into the SQL
            // string, so quotes or other characters in it cannot change the statement.
            roomSql.bindString(_argIndex, accountId)
        }

        // Passing false runs a plain read with no transaction. The block still runs off the
        // caller's thread, and the list it produces is what this suspend function returns.
        return CoroutinesRoom.execute(
            db,
            false
        ) {
            // Passing false for the copy flag returns the live cursor rather than an in-memory
            // copy. The null means no cancellation signal is attached.
            val cursor: Cursor = DBUtil.query(db, roomSql, false, null)
            try {
                // Column positions are resolved once by name, before the loop, rather than for
                // every row. getColumnIndexOrThrow throws IllegalArgumentException when a name is
                // absent from the result, so renaming a table column without changing the string
                // here fails the whole query.
                val _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "account_id")
                // The table's id column feeds episodeId; it is separate from the license, season
                // and series ids below.
                val _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                val _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title")
                val _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration")
                val _cursorIndexOfEndStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "end_start_time")
                val _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(cursor, "source_type")
                val _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url")
                val _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(cursor, "sort")
                val _cursorIndexOfAgeRestriction = CursorUtil.getColumnIndexOrThrow(cursor, "age_restriction")
                val _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state")
                val _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(cursor, "progress")
                val _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(cursor, "playback_position")
                val _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(cursor, "folder_path")
                val _cursorIndexOfImageFolderPath =
                    CursorUtil.getColumnIndexOrThrow(cursor, "image_folder_path")
                val _cursorIndexOfDrmScheme = CursorUtil.getColumnIndexOrThrow(cursor, "drm_scheme")
                val _cursorIndexOfIsLicenseDownloaded =
                    CursorUtil.getColumnIndexOrThrow(cursor, "is_license_downloaded")
                val _cursorIndexOfInsertTimestamp =
                    CursorUtil.getColumnIndexOrThrow(cursor, "insert_timestamp")
                val _cursorIndexOfThumbnailSeekingUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_seeking_url")
                val _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(cursor, "video_id")
                val _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(cursor, "video_title")
                // _cursorIndexOfId, _Id_1 and _Id_2 point at license_id, season_id and series_id;
                // the suffixes only keep the locals apart, and the same goes for the _1 and _2
                // title, sort and thumbnail indexes.
                val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "license_id")
                val _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "license_start_time")
                val _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "license_end_time")
                val _cursorIndexOfBeforeFirstPlay = CursorUtil.getColumnIndexOrThrow(cursor, "license_before_first_play")
                val _cursorIndexOfAfterFirstPlay = CursorUtil.getColumnIndexOrThrow(cursor, "license_after_first_play")
                val _cursorIndexOfOfflineDuration = CursorUtil.getColumnIndexOrThrow(cursor, "license_offline_duration")
                val _cursorIndexOfFirstPlayEndAt = CursorUtil.getColumnIndexOrThrow(cursor, "license_first_play_end_at")
                val _cursorIndexOfAfterFirstPlayEndAt = CursorUtil.getColumnIndexOrThrow(cursor, "license_after_first_play_end_at")
                val _cursorIndexOfOfflineEndAt = CursorUtil.getColumnIndexOrThrow(cursor, "license_offline_end_at")
                // The unprefixed url, height and size columns make up ManifestItem.
                val _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url")
                val _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(cursor, "height")
                val _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size")
                // The season_ and series_ prefixed columns make up Season and the Series nested
                // inside it.
                val _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "season_id")
                val _cursorIndexOfTitle_1 = CursorUtil.getColumnIndexOrThrow(cursor, "season_title")
                val _cursorIndexOfSort_1 = CursorUtil.getColumnIndexOrThrow(cursor, "season_sort")
                val _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(cursor, "series_id")
                val _cursorIndexOfTitle_2 = CursorUtil.getColumnIndexOrThrow(cursor, "series_title")
                val _cursorIndexOfThumbnail_1 = CursorUtil.getColumnIndexOrThrow(cursor, "series_thumbnail_url")
                // Presized to the row count so the list does not need to grow while it is filled.
                val _result: MutableList<DownloadEntity> = ArrayList(cursor.getCount())
                // The cursor starts before the first row; moveToNext returns false once past the
                // last row, or at once on an empty result, which leaves the list empty.
                while (cursor.moveToNext()) {
                    // An embedded object is null only when all of its columns are null.
                    val _tmpLicense: License?
                    if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfStartTime) && cursor.isNull(_cursorIndexOfEndTime) && cursor.isNull(_cursorIndexOfBeforeFirstPlay) && cursor.isNull(_cursorIndexOfAfterFirstPlay) && cursor.isNull(_cursorIndexOfOfflineDuration) && cursor.isNull(_cursorIndexOfFirstPlayEndAt) && cursor.isNull(_cursorIndexOfAfterFirstPlayEndAt) && cursor.isNull(_cursorIndexOfOfflineEndAt))) {
                        // Tests the same columns as the License check except license_id. Example:
                        // a row with license_id 7 and all eight time columns NULL passes the outer
                        // test but fails this one, so _tmpLicenseTime stays null.
                        val _tmpLicenseTime: LicenseTime?
                        if (! (cursor.isNull(_cursorIndexOfStartTime) && cursor.isNull(_cursorIndexOfEndTime) && cursor.isNull(_cursorIndexOfBeforeFirstPlay) && cursor.isNull(_cursorIndexOfAfterFirstPlay) && cursor.isNull(_cursorIndexOfOfflineDuration) && cursor.isNull(_cursorIndexOfFirstPlayEndAt) && cursor.isNull(_cursorIndexOfAfterFirstPlayEndAt) && cursor.isNull(_cursorIndexOfOfflineEndAt))) {
                            // Start and end time are read without a null check, unlike the six
                            // optional values that follow.
                            val _tmpStart_time: Int
                            _tmpStart_time = cursor.getInt(_cursorIndexOfStartTime)
                            val _tmpEnd_time: Int
                            _tmpEnd_time = cursor.getInt(_cursorIndexOfEndTime)
                            val _tmpBefore_first_play: Int?
                            if (cursor.isNull(_cursorIndexOfBeforeFirstPlay)) {
                                _tmpBefore_first_play = null
                            } else {
                                _tmpBefore_first_play = cursor.getInt(_cursorIndexOfBeforeFirstPlay)
                            }
                            val _tmpAfter_first_play: Int?
                            if (cursor.isNull(_cursorIndexOfAfterFirstPlay)) {
                                _tmpAfter_first_play = null
                            } else {
                                _tmpAfter_first_play = cursor.getInt(_cursorIndexOfAfterFirstPlay)
                            }
                            val _tmpOffline_duration: Int?
                            if (cursor.isNull(_cursorIndexOfOfflineDuration)) {
                                _tmpOffline_duration = null
                            } else {
                                _tmpOffline_duration = cursor.getInt(_cursorIndexOfOfflineDuration)
                            }
                            val _tmpFirst_play_end_at: Int?
                            if (cursor.isNull(_cursorIndexOfFirstPlayEndAt)) {
                                _tmpFirst_play_end_at = null
                            } else {
                                _tmpFirst_play_end_at = cursor.getInt(_cursorIndexOfFirstPlayEndAt)
                            }
                            val _tmpAfter_first_play_end_at: Int?
                            if (cursor.isNull(_cursorIndexOfAfterFirstPlayEndAt)) {
                                _tmpAfter_first_play_end_at = null
                            } else {
                                _tmpAfter_first_play_end_at = cursor.getInt(_cursorIndexOfAfterFirstPlayEndAt)
                            }
                            val _tmpOffline_end_at: Int?
                            if (cursor.isNull(_cursorIndexOfOfflineEndAt)) {
                                _tmpOffline_end_at = null
                            } else {
                                _tmpOffline_end_at = cursor.getInt(_cursorIndexOfOfflineEndAt)
                            }
                            // Argument order must follow LicenseTime's constructor: start, end,
                            // before first play, after first play, offline duration, then the
                            // three end-at values.
                            _tmpLicenseTime = LicenseTime(
                                _tmpStart_time,
                                _tmpEnd_time,
                                _tmpBefore_first_play,
                                _tmpAfter_first_play,
                                _tmpOffline_duration,
                                _tmpFirst_play_end_at,
                                _tmpAfter_first_play_end_at,
                                _tmpOffline_end_at
                            )
                        } else {
                            _tmpLicenseTime = null
                        }
                        val _tmpId: Int
                        _tmpId = cursor.getInt(_cursorIndexOfId)
                        // License takes a non-null LicenseTime. In the row from the example above,
                        // the !! throws NullPointerException and the whole query fails.
                        _tmpLicense = License(_tmpId, _tmpLicenseTime!!)
                    } else {
                        _tmpLicense = null
                    }
                    val _tmpManifestItem: ManifestItem?
                    if (! (cursor.isNull(_cursorIndexOfUrl) && cursor.isNull(_cursorIndexOfHeight) && cursor.isNull(_cursorIndexOfSize))) {
                        val _tmpUrl: String
                        _tmpUrl = cursor.getString(_cursorIndexOfUrl)
                        val _tmpHeight: Int
                        _tmpHeight = cursor.getInt(_cursorIndexOfHeight)
                        val _tmpSize: Int
                        _tmpSize = cursor.getInt(_cursorIndexOfSize)
                        _tmpManifestItem = ManifestItem(_tmpUrl, _tmpHeight, _tmpSize)
                    } else {
                        _tmpManifestItem = null
                    }
                    val _tmpSeason: Season?
                    if (! (cursor.isNull(_cursorIndexOfId_1) && cursor.isNull(_cursorIndexOfTitle_1) && cursor.isNull(_cursorIndexOfSort_1) && cursor.isNull(_cursorIndexOfId_2) && cursor.isNull(_cursorIndexOfTitle_2) && cursor.isNull(_cursorIndexOfThumbnail_1))) {
                        val _tmpId_1: String
                        _tmpId_1 = cursor.getString(_cursorIndexOfId_1)
                        val _tmpTitle_1: String
                        _tmpTitle_1 = cursor.getString(_cursorIndexOfTitle_1)
                        val _tmpSort_1: Double
                        // season_sort is read as a Double, matching the Double sort field on the
                        // entity.
                        _tmpSort_1 = cursor.getDouble(_cursorIndexOfSort_1)
                        val _tmpSeries: Series?
                        if (! (cursor.isNull(_cursorIndexOfId_2) && cursor.isNull(_cursorIndexOfTitle_2) && cursor.isNull(_cursorIndexOfThumbnail_1))) {
                            val _tmpId_2: String
                            _tmpId_2 = cursor.getString(_cursorIndexOfId_2)
                            val _tmpTitle_2: String
                            _tmpTitle_2 = cursor.getString(_cursorIndexOfTitle_2)
                            val _tmpThumbnail: String
                            _tmpThumbnail = cursor.getString(_cursorIndexOfThumbnail_1)
                            _tmpSeries = Series(_tmpId_2, _tmpTitle_2, _tmpThumbnail)
                        } else {
                            _tmpSeries = null
                        }
                        // Season takes a non-null Series. If season columns are set but all three
                        // series columns are NULL, the !! throws NullPointerException.
                        _tmpSeason = Season(_tmpId_1, _tmpTitle_1, _tmpSort_1, _tmpSeries!!)
                    } else {
                        _tmpSeason = null
                    }
                    // The entity is created empty and then filled field by field, so
                    // DownloadEntity needs a no-argument constructor and writable properties.
                    val _item: DownloadEntity = DownloadEntity()
                    _item.accountId = cursor.getString(_cursorIndexOfAccountId)
                    _item.episodeId = cursor.getInt(_cursorIndexOfEpisodeId)
                    _item.title = cursor.getString(_cursorIndexOfTitle)
                    _item.duration = cursor.getLong(_cursorIndexOfDuration)
                    // endStartTime and sort are nullable, so a NULL column stays null instead of
                    // becoming 0.
                    _item.endStartTime = if (cursor.isNull(_cursorIndexOfEndStartTime)) null else cursor.getLong(_cursorIndexOfEndStartTime)
                    _item.sourceType = cursor.getString(_cursorIndexOfSourceType)
                    _item.thumbnailUrl = cursor.getString(_cursorIndexOfThumbnail)
                    _item.sort = if (cursor.isNull(_cursorIndexOfSort)) null else cursor.getDouble(_cursorIndexOfSort)
                    _item.ageRestriction = cursor.getInt(_cursorIndexOfAgeRestriction)
                    _item.state = converters.toDownloadState(cursor.getString(_cursorIndexOfState))
                    _item.progress = cursor.getInt(_cursorIndexOfProgress)
                    _item.playbackPosition = cursor.getLong(_cursorIndexOfPlaybackPosition)
                    _item.folderPath = cursor.getString(_cursorIndexOfFolderPath)
                    _item.imageFolderPath = cursor.getString(_cursorIndexOfImageFolderPath)
                    _item.drmScheme = converters.toDrmScheme(cursor.getString(_cursorIndexOfDrmScheme))
                    val _tmpIsLicenseDownloaded: Int
                    _tmpIsLicenseDownloaded = cursor.getInt(_cursorIndexOfIsLicenseDownloaded)
                    // SQLite has no boolean type, so the flag is stored as an integer: 1 becomes
                    // true, 0 becomes false, and any other non-zero value also becomes true.
                    _item.isLicenseDownloaded = _tmpIsLicenseDownloaded != 0
                    _item.insertTimestamp = cursor.getLong(_cursorIndexOfInsertTimestamp)
                    _item.thumbnailSeekingUrl = cursor.getString(_cursorIndexOfThumbnailSeekingUrl)
                    _item.videoId = cursor.getString(_cursorIndexOfVideoId)
                    _item.videoTitle = cursor.getString(_cursorIndexOfVideoTitle)
                    // Every row must carry license and manifest data. If either group of columns
                    // is entirely NULL, the !! throws and the query returns no partial list.
                    _item.license = _tmpLicense!!
                    _item.manifestItem = _tmpManifestItem!!
                    // Unlike license and manifest item, season may stay null.
                    _item.season = _tmpSeason
                    _result.add(_item)
                }
                // The lambda's last expression is the list that CoroutinesRoom.execute hands back.
                _result
            } finally {
                // Runs even when mapping throws. The cursor is closed first, then the query object
                // goes back to the pool for later calls.
                cursor.close()
                roomSql.release()
            }
        }
    }

    /**
     * Returns every download that belongs to any other account, oldest first, mapped row by row
     * exactly as in queryDownloadsByAccountId. Example: with rows for accounts a, b and a, calling
     * with "a" returns only the b row; rows whose account_id is NULL are left out as well, since
     * != against NULL is never true.
     */
    override suspend fun queryDownloadsExceptAccountId(accountId: String): List<DownloadEntity> {
        // Differs from the other read only in the != comparison; the column list and ordering are
        // the same.
        val sql = "SELECT * FROM download WHERE download.account_id != ? ORDER BY insert_timestamp ASC"
        // Each call takes its own pooled query object and releases it in the finally block, so
        // concurrent calls do not share bindings.
        val roomSql = RoomSQLiteQuery.acquire(sql, 1)
        var _argIndex = 1
        if (accountId == null) {
            roomSql.bindNull(_argIndex)
        } else {
            roomSql.bindString(_argIndex, accountId)
        }

        // Read without a transaction, as in the other query.
        return CoroutinesRoom.execute(
            db,
            false
        ) {
            // Returns the live cursor with no cancellation signal, as above.
            val cursor: Cursor = DBUtil.query(db, roomSql, false, null)
            try {
                // Same lookups, names and order as in queryDownloadsByAccountId; a column added or
                // renamed in the table must be changed in both lists.
                val _cursorIndexOfAccountId = CursorUtil.getColumnIndexOrThrow(cursor, "account_id")
                val _cursorIndexOfEpisodeId = CursorUtil.getColumnIndexOrThrow(cursor, "id")
                val _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title")
                val _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(cursor, "duration")
                val _cursorIndexOfEndStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "end_start_time")
                val _cursorIndexOfSourceType = CursorUtil.getColumnIndexOrThrow(cursor, "source_type")
                val _cursorIndexOfThumbnail = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url")
                val _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(cursor, "sort")
                val _cursorIndexOfAgeRestriction = CursorUtil.getColumnIndexOrThrow(cursor, "age_restriction")
                val _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state")
                val _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(cursor, "progress")
                val _cursorIndexOfPlaybackPosition = CursorUtil.getColumnIndexOrThrow(cursor, "playback_position")
                val _cursorIndexOfFolderPath = CursorUtil.getColumnIndexOrThrow(cursor, "folder_path")
                val _cursorIndexOfImageFolderPath =
                    CursorUtil.getColumnIndexOrThrow(cursor, "image_folder_path")
                val _cursorIndexOfDrmScheme = CursorUtil.getColumnIndexOrThrow(cursor, "drm_scheme")
                val _cursorIndexOfIsLicenseDownloaded =
                    CursorUtil.getColumnIndexOrThrow(cursor, "is_license_downloaded")
                val _cursorIndexOfInsertTimestamp =
                    CursorUtil.getColumnIndexOrThrow(cursor, "insert_timestamp")
                val _cursorIndexOfThumbnailSeekingUrl = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_seeking_url")
                val _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(cursor, "video_id")
                val _cursorIndexOfVideoTitle = CursorUtil.getColumnIndexOrThrow(cursor, "video_title")
                val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "license_id")
                val _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(cursor, "license_start_time")
                val _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(cursor, "license_end_time")
                val _cursorIndexOfBeforeFirstPlay = CursorUtil.getColumnIndexOrThrow(cursor, "license_before_first_play")
                val _cursorIndexOfAfterFirstPlay = CursorUtil.getColumnIndexOrThrow(cursor, "license_after_first_play")
                val _cursorIndexOfOfflineDuration = CursorUtil.getColumnIndexOrThrow(cursor, "license_offline_duration")
                val _cursorIndexOfFirstPlayEndAt = CursorUtil.getColumnIndexOrThrow(cursor, "license_first_play_end_at")
                val _cursorIndexOfAfterFirstPlayEndAt = CursorUtil.getColumnIndexOrThrow(cursor, "license_after_first_play_end_at")
                val _cursorIndexOfOfflineEndAt = CursorUtil.getColumnIndexOrThrow(cursor, "license_offline_end_at")
                val _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(cursor, "url")
                val _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(cursor, "height")
                val _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size")
                val _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(cursor, "season_id")
                val _cursorIndexOfTitle_1 = CursorUtil.getColumnIndexOrThrow(cursor, "season_title")
                val _cursorIndexOfSort_1 = CursorUtil.getColumnIndexOrThrow(cursor, "season_sort")
                val _cursorIndexOfId_2 = CursorUtil.getColumnIndexOrThrow(cursor, "series_id")
                val _cursorIndexOfTitle_2 = CursorUtil.getColumnIndexOrThrow(cursor, "series_title")
                val _cursorIndexOfThumbnail_1 = CursorUtil.getColumnIndexOrThrow(cursor, "series_thumbnail_url")
                // Presized to the row count; an empty result skips the loop and returns an empty
                // list.
                val _result: MutableList<DownloadEntity> = ArrayList(cursor.getCount())
                while (cursor.moveToNext()) {
                    // An embedded object is null only when all of its columns are null.
                    val _tmpLicense: License?
                    if (! (cursor.isNull(_cursorIndexOfId) && cursor.isNull(_cursorIndexOfStartTime) && cursor.isNull(_cursorIndexOfEndTime) && cursor.isNull(_cursorIndexOfBeforeFirstPlay) && cursor.isNull(_cursorIndexOfAfterFirstPlay) && cursor.isNull(_cursorIndexOfOfflineDuration) && cursor.isNull(_cursorIndexOfFirstPlayEndAt) && cursor.isNull(_cursorIndexOfAfterFirstPlayEndAt) && cursor.isNull(_cursorIndexOfOfflineEndAt))) {
                        // As in the first read, a License with license_id set but all time columns
                        // NULL leaves this null and makes the !! below throw.
                        val _tmpLicenseTime: LicenseTime?
                        if (! (cursor.isNull(_cursorIndexOfStartTime) && cursor.isNull(_cursorIndexOfEndTime) && cursor.isNull(_cursorIndexOfBeforeFirstPlay) && cursor.isNull(_cursorIndexOfAfterFirstPlay) && cursor.isNull(_cursorIndexOfOfflineDuration) && cursor.isNull(_cursorIndexOfFirstPlayEndAt) && cursor.isNull(_cursorIndexOfAfterFirstPlayEndAt) && cursor.isNull(_cursorIndexOfOfflineEndAt))) {
                            val _tmpStart_time: Int
                            _tmpStart_time = cursor.getInt(_cursorIndexOfStartTime)
                            val _tmpEnd_time: Int
                            _tmpEnd_time = cursor.getInt(_cursorIndexOfEndTime)
                            val _tmpBefore_first_play: Int?
                            if (cursor.isNull(_cursorIndexOfBeforeFirstPlay)) {
                                _tmpBefore_first_play = null
                            } else {
                                _tmpBefore_first_play = cursor.getInt(_cursorIndexOfBeforeFirstPlay)
                            }
                            val _tmpAfter_first_play: Int?
                            if (cursor.isNull(_cursorIndexOfAfterFirstPlay)) {
                                _tmpAfter_first_play = null
                            } else {
                                _tmpAfter_first_play = cursor.getInt(_cursorIndexOfAfterFirstPlay)
                            }
                            val _tmpOffline_duration: Int?
                            if (cursor.isNull(_cursorIndexOfOfflineDuration)) {
                                _tmpOffline_duration = null
                            } else {
                                _tmpOffline_duration = cursor.getInt(_cursorIndexOfOfflineDuration)
                            }
                            val _tmpFirst_play_end_at: Int?
                            if (cursor.isNull(_cursorIndexOfFirstPlayEndAt)) {
                                _tmpFirst_play_end_at = null
                            } else {
                                _tmpFirst_play_end_at = cursor.getInt(_cursorIndexOfFirstPlayEndAt)
                            }
                            val _tmpAfter_first_play_end_at: Int?
                            if (cursor.isNull(_cursorIndexOfAfterFirstPlayEndAt)) {
                                _tmpAfter_first_play_end_at = null
                            } else {
                                _tmpAfter_first_play_end_at = cursor.getInt(_cursorIndexOfAfterFirstPlayEndAt)
                            }
                            val _tmpOffline_end_at: Int?
                            if (cursor.isNull(_cursorIndexOfOfflineEndAt)) {
                                _tmpOffline_end_at = null
                            } else {
                                _tmpOffline_end_at = cursor.getInt(_cursorIndexOfOfflineEndAt)
                            }
                            // Same constructor order as above: start, end, four optional play and
                            // offline values, then the three end-at values.
                            _tmpLicenseTime = LicenseTime(
                                _tmpStart_time,
                                _tmpEnd_time,
                                _tmpBefore_first_play,
                                _tmpAfter_first_play,
                                _tmpOffline_duration,
                                _tmpFirst_play_end_at,
                                _tmpAfter_first_play_end_at,
                                _tmpOffline_end_at
                            )
                        } else {
                            _tmpLicenseTime = null
                        }
                        val _tmpId: Int
                        _tmpId = cursor.getInt(_cursorIndexOfId)
                        // License requires the LicenseTime built just above.
                        _tmpLicense = License(_tmpId, _tmpLicenseTime!!)
                    } else {
                        _tmpLicense = null
                    }
                    // Built from url, height and size when any of them is non-NULL.
                    val _tmpManifestItem: ManifestItem?
                    if (! (cursor.isNull(_cursorIndexOfUrl) && cursor.isNull(_cursorIndexOfHeight) && cursor.isNull(_cursorIndexOfSize))) {
                        val _tmpUrl: String
                        _tmpUrl = cursor.getString(_cursorIndexOfUrl)
                        val _tmpHeight: Int
                        _tmpHeight = cursor.getInt(_cursorIndexOfHeight)
                        val _tmpSize: Int
                        _tmpSize = cursor.getInt(_cursorIndexOfSize)
                        _tmpManifestItem = ManifestItem(_tmpUrl, _tmpHeight, _tmpSize)
                    } else {
                        _tmpManifestItem = null
                    }
                    // Includes the series columns in the test, so series-only data also leads to a
                    // Season being built.
                    val _tmpSeason: Season?
                    if (! (cursor.isNull(_cursorIndexOfId_1) && cursor.isNull(_cursorIndexOfTitle_1) && cursor.isNull(_cursorIndexOfSort_1) && cursor.isNull(_cursorIndexOfId_2) && cursor.isNull(_cursorIndexOfTitle_2) && cursor.isNull(_cursorIndexOfThumbnail_1))) {
                        val _tmpId_1: String
                        _tmpId_1 = cursor.getString(_cursorIndexOfId_1)
                        val _tmpTitle_1: String
                        _tmpTitle_1 = cursor.getString(_cursorIndexOfTitle_1)
                        val _tmpSort_1: Double
                        _tmpSort_1 = cursor.getDouble(_cursorIndexOfSort_1)
                        val _tmpSeries: Series?
                        if (! (cursor.isNull(_cursorIndexOfId_2) && cursor.isNull(_cursorIndexOfTitle_2) && cursor.isNull(_cursorIndexOfThumbnail_1))) {
                            val _tmpId_2: String
                            _tmpId_2 = cursor.getString(_cursorIndexOfId_2)
                            val _tmpTitle_2: String
                            _tmpTitle_2 = cursor.getString(_cursorIndexOfTitle_2)
                            val _tmpThumbnail: String
                            _tmpThumbnail = cursor.getString(_cursorIndexOfThumbnail_1)
                            _tmpSeries = Series(_tmpId_2, _tmpTitle_2, _tmpThumbnail)
                        } else {
                            _tmpSeries = null
                        }
                        // Needs a non-null Series, as in the first read.
                        _tmpSeason = Season(_tmpId_1, _tmpTitle_1, _tmpSort_1, _tmpSeries!!)
                    } else {
                        _tmpSeason = null
                    }
                    // Filled field by field exactly as in queryDownloadsByAccountId.
                    val _item: DownloadEntity = DownloadEntity()
                    _item.accountId = cursor.getString(_cursorIndexOfAccountId)
                    _item.episodeId = cursor.getInt(_cursorIndexOfEpisodeId)
                    _item.title = cursor.getString(_cursorIndexOfTitle)
                    _item.duration = cursor.getLong(_cursorIndexOfDuration)
                    _item.endStartTime = if (cursor.isNull(_cursorIndexOfEndStartTime)) null else cursor.getLong(_cursorIndexOfEndStartTime)
                    _item.sourceType = cursor.getString(_cursorIndexOfSourceType)
                    _item.thumbnailUrl = cursor.getString(_cursorIndexOfThumbnail)
                    _item.sort = if (cursor.isNull(_cursorIndexOfSort)) null else cursor.getDouble(_cursorIndexOfSort)
                    _item.ageRestriction = cursor.getInt(_cursorIndexOfAgeRestriction)
                    // Text in the state column is mapped back through the shared converters
                    // object.
                    _item.state = converters.toDownloadState(cursor.getString(_cursorIndexOfState))
                    _item.progress = cursor.getInt(_cursorIndexOfProgress)
                    _item.playbackPosition = cursor.getLong(_cursorIndexOfPlaybackPosition)
                    _item.folderPath = cursor.getString(_cursorIndexOfFolderPath)
                    _item.imageFolderPath = cursor.getString(_cursorIndexOfImageFolderPath)
                    _item.drmScheme = converters.toDrmScheme(cursor.getString(_cursorIndexOfDrmScheme))
                    val _tmpIsLicenseDownloaded: Int
                    _tmpIsLicenseDownloaded = cursor.getInt(_cursorIndexOfIsLicenseDownloaded)
                    // Integer flag to boolean: 0 is false, any other value is true.
                    _item.isLicenseDownloaded = _tmpIsLicenseDownloaded != 0
                    _item.insertTimestamp = cursor.getLong(_cursorIndexOfInsertTimestamp)
                    _item.thumbnailSeekingUrl = cursor.getString(_cursorIndexOfThumbnailSeekingUrl)
                    _item.videoId = cursor.getString(_cursorIndexOfVideoId)
                    _item.videoTitle = cursor.getString(_cursorIndexOfVideoTitle)
                    // A row lacking license or manifest data makes the !! throw and fails the
                    // whole call.
                    _item.license = _tmpLicense!!
                    _item.manifestItem = _tmpManifestItem!!
                    _item.season = _tmpSeason
                    _result.add(_item)
                }
                // The finished list becomes the return value of this suspend function.
                _result
            } finally {
                // Closed in the finally block so the cursor is released on failure too, before the
                // query object returns to the pool.
                cursor.close()
                roomSql.release()
            }
        }
    }
}
