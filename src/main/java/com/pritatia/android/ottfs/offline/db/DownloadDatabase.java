/*
 * Room database at schema version 1 over DownloadEntity rows, with Converter for column types,
 * exposing DownloadDao2. Callers get it through getInstance, which builds it once under a class
 * lock and then returns that same object.
 */
package com.pritatia.android.ottfs.offline.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import app.offline.db.DownloadDao2;

import converter.Converter;
import entity.DownloadEntity;

@Database(entities = {DownloadEntity.class, }, version = 1)
@TypeConverters({Converter.class,})
public abstract class DownloadDatabase extends RoomDatabase {
    public static final DownloadDatabaseCompanion Companion = new DownloadDatabaseCompanion();
    public static volatile com.pritatia.android.ottfs.offline.db.DownloadDatabase instance;

    public static final class DownloadDatabaseCompanion {
    }

    public abstract DownloadDao2 downloadDao();

    // One database per process, built on first use.
    public static com.pritatia.android.ottfs.offline.db.DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database, and volatile makes the finished instance visible to
                // them.
                if (instance == null) {
                    instance = Room.databaseBuilder(context, DownloadDatabase.class, "offline_download.db").build();
                }
            }
        }
        return instance;
    }
}
