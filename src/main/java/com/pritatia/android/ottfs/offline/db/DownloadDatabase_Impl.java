/*
 * Concrete Room database behind DownloadDatabase, holding one download table. It hands out a DAO,
 * names the table for change tracking, wipes the table, and builds the open helper.
 * createOpenHelper wraps a version 1 RoomOpenHelper delegate whose hooks create or drop the table,
 * pass create and open events to registered callbacks, and compare the table on disk with the
 * expected layout.
 */
package com.pritatia.android.ottfs.offline.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.offline.db.DownloadDao2;
import app.offline.db.DownloadDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public final class DownloadDatabase_Impl extends DownloadDatabase {
    public volatile DownloadDaoImpl downloadDao;

    @Override
    public final DownloadDao2 downloadDao() {
        // Once the DAO is cached it is returned without locking; only the first calls take the
        // lock, so concurrent callers end up sharing one DownloadDaoImpl.
        if (downloadDao != null) {
            return downloadDao;
        } else {
            synchronized (this) {
                if (downloadDao == null) {
                    downloadDao = new DownloadDaoImpl(this);
                }
                return downloadDao;
            }
        }
    }


    @Override
    public final void clearAllTables() {
        // Room refuses to run this on the main thread, since the delete and VACUUM below block on
        // disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `download`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally, so the delete is rolled back if
            // setTransactionSuccessful was not reached.
            super.endTransaction();
            // The checkpoint writes pending WAL pages into the main file before VACUUM compacts
            // it. VACUUM runs only outside a transaction because SQLite rejects it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }

    }


    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Observers registered on the download table are notified when writes touch it.
        return new InvalidationTracker(this, "download");
    }


    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _config) {
        RoomOpenHelper _openCallback = new RoomOpenHelper(_config, new RoomOpenHelper.Delegate(1) {
            @Override
            public final void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER NOT NULL, `mpd_url` TEXT NOT NULL, `state` TEXT NOT NULL, `progress` INTEGER NOT NULL, `mpd_file_path` TEXT NOT NULL, `folder_path` TEXT NOT NULL, `is_license_downloaded` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This row stores the schema identity hash, which RoomOpenHelper compares on each
                // open to detect a changed schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"3f3a716fc0460b0527360dd1458100c4\")");
            }

            @Override
            public final void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `download`");
            }

            @Override
            public final void onCreate(SupportSQLiteDatabase _db) {
                List _callbacks;
                // mCallbacks is null when no RoomDatabase.Callback was added, so the loop is
                // skipped.
                if (mCallbacks != null) {
                    _callbacks = mCallbacks;
                    int i = 0;
                    for (int _size = ((List) _callbacks).size(); i < _size; i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(i)).onCreate(_db);
                    }
                }

            }

            @Override
            public final void onOpen(SupportSQLiteDatabase _db) {
                // The database is stored and the invalidation tracker set up before user callbacks
                // run, so their onOpen sees a ready database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    int i = 0;
                    for (int _size = mCallbacks.size(); i < _size; i++) {
                        ((RoomDatabase.Callback) mCallbacks.get(i)).onOpen(_db);
                    }
                }

            }

            @Override
            public final void validateMigration(SupportSQLiteDatabase _db) {
                // The last Column argument is the primary key position: 1 marks id as the sole key
                // column, and 0 means a column is not in the key. Any difference from
                // TableInfo.read throws IllegalStateException listing the expected and found
                // layouts.
                HashMap _columnsDownload = new HashMap(7);
                _columnsDownload.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsDownload.put("mpd_url", new TableInfo.Column("mpd_url", "TEXT", true, 0));
                _columnsDownload.put("state", new TableInfo.Column("state", "TEXT", true, 0));
                _columnsDownload.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
                _columnsDownload.put("mpd_file_path", new TableInfo.Column("mpd_file_path", "TEXT", true, 0));
                _columnsDownload.put("folder_path", new TableInfo.Column("folder_path", "TEXT", true, 0));
                _columnsDownload.put("is_license_downloaded", new TableInfo.Column("is_license_downloaded", "INTEGER", true, 0));
                HashSet _foreignKeysDownload = new HashSet(0);
                HashSet _indicesDownload = new HashSet(0);
                TableInfo _infoDownload = new TableInfo("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
                TableInfo _existingDownload = TableInfo.read(_db, "download");
                if (!_infoDownload.equals(_existingDownload)) {
                    throw new IllegalStateException("Migration didn't properly handle download(com.pritatia.android.ottfs.offline.db.entity.DownloadEntity).\n Expected:\n" + _infoDownload + "\n" + " Found:\n" + _existingDownload);
                }
            }
        }, "3f3a716fc0460b0527360dd1458100c4", "1b224507e9148e7fcadc214835dbb3b2");
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_config.context).name(_config.name).callback(_openCallback).build();
        // The helper comes from the factory in the Room configuration, with this delegate as its
        // open callback.
        SupportSQLiteOpenHelper _helper = _config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }
}
