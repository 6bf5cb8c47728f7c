/*
 * Room database implementation for the single download table. It hands out one lazily created DAO,
 * empties the table on request, and supplies the open helper whose delegate creates, drops, opens
 * and validates the schema. Room calls createOpenHelper and createInvalidationTracker during
 * setup. The identity hash written into room_master_table is the same string passed to
 * RoomOpenHelper, which compares the two when the database is opened.
 */
package com.pritatia.android.daas.internal.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.download2.DownloadDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDatabase_Impl extends DownloadDatabase {
    // Volatile, so the double-checked lock in dao() publishes a fully constructed DAO to other
    // threads.
    public volatile DownloadDaoImpl _downloadDaoImpl;
    
    public DownloadDatabase_Impl() {
        super();
    }
    
    // The fast path reads the field without locking; the second null check inside the lock stops
    // two threads from each creating a DAO.
    @Override
    public final DownloadDao dao() {
        if (_downloadDaoImpl != null) {
            return _downloadDaoImpl;
        }
        synchronized (this) {
            if (_downloadDaoImpl == null) {
                _downloadDaoImpl = new DownloadDaoImpl(this);
            }
            return _downloadDaoImpl;
        }
    }
    
    // Must run off the main thread. The delete runs inside a transaction. Afterwards, even on
    // failure, the transaction is ended and the write-ahead log checkpointed. VACUUM runs only
    // when no transaction is still open, since SQLite refuses VACUUM inside a transaction.
    @Override
    public final void clearAllTables() {
        assertNotMainThread();
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            database.execSQL("DELETE FROM `download`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }
    
    // Watches only the download table; there are no shadow tables or views to map.
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        return new InvalidationTracker(this, shadowTables, viewTables, "download");
    }
    
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The number given to the delegate is the schema version; RoomOpenHelper compares it, and
        // the identity hash passed after the delegate, with what the stored database holds.
        RoomOpenHelper helper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(8) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase database) {
                // Column types and NOT NULL flags here must match the TableInfo built in
                // onValidateSchema, or validation fails; the composite key (account_id, id) is
                // what the DAO's REPLACE insert conflicts on.
                database.execSQL("CREATE TABLE IF NOT EXISTS `download` (`account_id` TEXT NOT NULL, `id` INTEGER NOT NULL, `title` TEXT NOT NULL, `duration` INTEGER NOT NULL, `end_start_time` INTEGER, `source_type` TEXT, `thumbnail_url` TEXT NOT NULL, `sort` REAL, `age_restriction` INTEGER NOT NULL, `state` TEXT NOT NULL, `progress` INTEGER NOT NULL, `playback_position` INTEGER NOT NULL, `folder_path` TEXT NOT NULL, `image_folder_path` TEXT NOT NULL, `drm_scheme` TEXT NOT NULL, `is_license_downloaded` INTEGER NOT NULL, `insert_timestamp` INTEGER NOT NULL, `thumbnail_seeking_url` TEXT, `video_id` TEXT NOT NULL, `video_title` TEXT NOT NULL, `license_id` INTEGER NOT NULL, `license_start_time` INTEGER NOT NULL, `license_end_time` INTEGER NOT NULL, `license_before_first_play` INTEGER, `license_after_first_play` INTEGER, `license_offline_duration` INTEGER, `license_first_play_end_at` INTEGER, `license_after_first_play_end_at` INTEGER, `license_offline_end_at` INTEGER, `url` TEXT NOT NULL, `height` INTEGER NOT NULL, `size` INTEGER NOT NULL, `season_id` TEXT, `season_title` TEXT, `season_sort` REAL, `series_id` TEXT, `series_title` TEXT, `series_thumbnail_url` TEXT, PRIMARY KEY(`account_id`, `id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps exactly one identity row, overwriting it on each create.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '512aedf61240986e9f4207f7d43aa88e')");
            }

            // Drops the table, then notifies every registered callback of a destructive migration.
            @Override
            public final void dropAllTables(SupportSQLiteDatabase database) {
                database.execSQL("DROP TABLE IF EXISTS `download`");
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase database) {
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onCreate(database);
                    }
                }
            }

            // mDatabase is set before the invalidation tracker is initialized and the callbacks
            // run, so both work with the newly opened database.
            @Override
            public final void onOpen(SupportSQLiteDatabase database) {
                mDatabase = database;
                internalInitInvalidationTracker(database);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        mCallbacks.get(i).onOpen(database);
                    }
                }
            }

            @Override
            public final void onPostMigrate(SupportSQLiteDatabase database) {}

            // Removes FTS sync triggers before migrations; this table declares none.
            @Override
            public final void onPreMigrate(SupportSQLiteDatabase database) {
                DBUtil.dropFtsSyncTriggers(database);
            }

            // Builds the expected description of the download table and compares it with the one
            // read from the database. Any difference in columns, foreign keys or indices fails
            // validation, with both descriptions in the message.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                // Capacity 38 matches the column count of the CREATE statement.
                HashMap<String, TableInfo.Column> columns = new HashMap<>(38);
                // The third argument says whether the column is NOT NULL. The fourth is its
                // position in the primary key: 1 for account_id and 2 for id, matching PRIMARY
                // KEY(account_id, id), and 0 for every other column.
                columns.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 1, null, 1));
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 2, null, 1));
                columns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                columns.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                columns.put("end_start_time", new TableInfo.Column("end_start_time", "INTEGER", false, 0, null, 1));
                columns.put("source_type", new TableInfo.Column("source_type", "TEXT", false, 0, null, 1));
                columns.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, 1));
                columns.put("sort", new TableInfo.Column("sort", "REAL", false, 0, null, 1));
                columns.put("age_restriction", new TableInfo.Column("age_restriction", "INTEGER", true, 0, null, 1));
                columns.put("state", new TableInfo.Column("state", "TEXT", true, 0, null, 1));
                columns.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0, null, 1));
                columns.put("playback_position", new TableInfo.Column("playback_position", "INTEGER", true, 0, null, 1));
                columns.put("folder_path", new TableInfo.Column("folder_path", "TEXT", true, 0, null, 1));
                columns.put("image_folder_path", new TableInfo.Column("image_folder_path", "TEXT", true, 0, null, 1));
                columns.put("drm_scheme", new TableInfo.Column("drm_scheme", "TEXT", true, 0, null, 1));
                columns.put("is_license_downloaded",
                        new TableInfo.Column("is_license_downloaded", "INTEGER", true, 0, null, 1));
                columns.put("insert_timestamp", new TableInfo.Column("insert_timestamp", "INTEGER", true, 0, null, 1));
                columns.put("thumbnail_seeking_url",
                        new TableInfo.Column("thumbnail_seeking_url", "TEXT", false, 0, null, 1));
                columns.put("video_id", new TableInfo.Column("video_id", "TEXT", true, 0, null, 1));
                columns.put("video_title", new TableInfo.Column("video_title", "TEXT", true, 0, null, 1));
                columns.put("license_id", new TableInfo.Column("license_id", "INTEGER", true, 0, null, 1));
                columns.put("license_start_time", new TableInfo.Column("license_start_time", "INTEGER", true, 0, null, 1));
                columns.put("license_end_time", new TableInfo.Column("license_end_time", "INTEGER", true, 0, null, 1));
                columns.put("license_before_first_play",
                        new TableInfo.Column("license_before_first_play", "INTEGER", false, 0, null, 1));
                columns.put("license_after_first_play",
                        new TableInfo.Column("license_after_first_play", "INTEGER", false, 0, null, 1));
                columns.put("license_offline_duration",
                        new TableInfo.Column("license_offline_duration", "INTEGER", false, 0, null, 1));
                columns.put("license_first_play_end_at",
                        new TableInfo.Column("license_first_play_end_at", "INTEGER", false, 0, null, 1));
                columns.put("license_after_first_play_end_at",
                        new TableInfo.Column("license_after_first_play_end_at", "INTEGER", false, 0, null, 1));
                columns.put("license_offline_end_at",
                        new TableInfo.Column("license_offline_end_at", "INTEGER", false, 0, null, 1));
                columns.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
                columns.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, 1));
                columns.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                columns.put("season_id", new TableInfo.Column("season_id", "TEXT", false, 0, null, 1));
                columns.put("season_title", new TableInfo.Column("season_title", "TEXT", false, 0, null, 1));
                columns.put("season_sort", new TableInfo.Column("season_sort", "REAL", false, 0, null, 1));
                columns.put("series_id", new TableInfo.Column("series_id", "TEXT", false, 0, null, 1));
                columns.put("series_title", new TableInfo.Column("series_title", "TEXT", false, 0, null, 1));
                columns.put("series_thumbnail_url", new TableInfo.Column("series_thumbnail_url", "TEXT", false, 0, null, 1));
                // Empty, because the table declares no foreign keys or indices.
                HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> indices = new HashSet<>(0);
                TableInfo expected = new TableInfo("download", columns, foreignKeys, indices);
                TableInfo existing = TableInfo.read(database, "download");
                if (!expected.equals(existing)) {
                    return new RoomOpenHelper.ValidationResult(false,
                            "download(com.pritatia.android.daas.internal.db.DownloadEntity).\n Expected:\n" + expected
                            + "\n Found:\n" + existing);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "512aedf61240986e9f4207f7d43aa88e", "c2af2be42ad27094e3daef11bc22dbda");
        // Wraps the RoomOpenHelper as the callback of a helper for the configured database name,
        // and lets the configured factory create it.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(helper).build();
        return config.sqliteOpenHelperFactory.create(helperConfig);
    }
}
